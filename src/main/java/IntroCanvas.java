/*
 * Draws a two-part splash sequence on its own thread, then hands the display to GameCanvas. The
 * constructor runs setState(0) and starts run(), which repaints and waits for each paint every 70
 * ms. paint() dispatches on state: state 0 assembles a logo from sliding image pieces, and
 * advancePhase() then switches to state 1. State 1 shows a loading screen with a shimmering logo,
 * twinkling dots and a progress bar, and advanceProgress() then sets state 3. State 3 frees the
 * images and shows GameCanvas. frameProgress and substate are shared counters whose meaning
 * depends on state, and the field i is a loop index reused by several methods.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroCanvas extends FullCanvas implements Runnable {
   //coordinates arrays
   private int[] xs, ys;
   // images offsets: x,y
   int[][] offsets = { { 0, 37, 65, 0, 0 }, { 0, 0, 0, 41, 49 } };
   // images sizes: width,height
    int[][] sizes = { { 37, 28, 48, 84, 104 }, { 41, 29, 17, 8, 11 } };
   /**
    * Column of the shimmer line inside the loading logo; it cycles from 0 up to logoShimmerPeriod
    * - 1.
    */
   private int shimmerX = 0;
   // distance of the progress bar from the bottom of the screen
   private int progressBarMargin = 15;
   /**
    * Paint count each intro phase lasts; set to 10 in setState(0).
    */
   private int framesPerAnimationFrame;
   Image[]images = new Image[4];
   /**
    * Countdown of paints left in the current intro phase; it runs 10 down to 1, and drawIntro
    * scales each slide offset by substate / framesPerAnimationFrame.
    */
   private int substate;
   /**
    * Intro phase number in state 0 (0 to 7), and the count of filled progress segments in state 1.
    */
   private int frameProgress = 0;
   private int logoWidth, halfLogoHeight, screenWidth, screenHeight,
           halfScreenHeight, logoX, logoY, logoOffsetY, logoShimmerPeriod;
   int state, i, dx, dy;
   /**
    * Cleared in state 3, which ends the run() loop.
    */
   boolean running=true;
   GameCanvas nextScreen;
   
    public IntroCanvas() {
        screenWidth = getWidth();
        screenHeight = getHeight();
        
        // Centers a 128-pixel-square area for the intro logo; setState(1) later recenters logoX on
        // the width of image 3.
        logoX=(screenWidth-128)/2;
        logoY=(screenHeight-128)/2;
        
        halfScreenHeight = screenHeight / 2;
        logoOffsetY = screenHeight / 3;
        xs = new int[16];
        ys = new int[16];

        // Must run before the thread starts, so the dots and images exist before the first paint.
        setState( (byte) 0);
        new Thread( this).start();
    }
    protected void paint(Graphics graphics) {
        switch (state) {
        case 0:
            drawIntro(graphics);
            // Drawing comes before advancing, so the first paint of a phase uses substate 10.
            advancePhase();        
            break;
        case 1:
            drawLoading(graphics); 
            advanceProgress();        
            break;
        case 3:            
            images[3] = null;
            images = null;
            nextScreen = new GameCanvas(Game.instance);
            Display.getDisplay( Game.instance).setCurrent(nextScreen);
            running=false;                     
            break;
        }
    }    
    public void run() {
        while (running) {
            repaint();
            // Waits for paint() to finish, so each frame is complete before the sleep.
            serviceRepaints();
            try {
                Thread.sleep(70L);
            } catch (Exception exception) {
            }
        }
    }
    
    void setState(byte newState) {
        switch (newState) {
        case 1:
            try {
                // Image 3 is read as two stacked halves of equal height; drawLoading uses both.
                images[3] = Image.createImage("/3.png");
            } catch (Exception exception) {
                exception.printStackTrace();
            }            
            logoWidth = images[3].getWidth();
            halfLogoHeight = images[3].getHeight() / 2;
            logoX = (screenWidth - logoWidth) / 2;
            // Example: a 100-pixel-wide logo gives a period of 96, so shimmerX runs 0, 7, ..., 91,
            // then 2.
            logoShimmerPeriod = logoWidth - 4;            
            break;
        case 0:
            // precalculate coordinates of dots
            for (i = 0; i < 12; i++) {
                xs[i] = nextRandom(screenWidth);
                ys[i] = nextRandom(logoOffsetY);
            }
            for (i = 12; i < 16; i++) {
                xs[i] = nextRandom(screenWidth);
                ys[i] = nextRandom(logoOffsetY * 2);
                // Retries until y lands between mid-screen and two thirds down, so the last 4 dots
                // sit in that band.
                if (ys[i] < halfScreenHeight) {
                    i--;
                    continue;
                }
            }
            // load chunks for animated logo
            try {
                // Loads /0.png to /2.png: images[0] is the sprite sheet for keys 0-4, and
                // images[1] and images[2] are drawn whole.
                for (i = 0; i < 3; i++) {
                    images[i] = Image.createImage("/" + i + ".png");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // initialize state machine
            substate = framesPerAnimationFrame = 10;
            frameProgress = 0;
            break;
        }
        state = newState;
    }
    
    private void advancePhase() {      
        switch (frameProgress) {
        case 7:
            // Phase 7 holds the finished logo for another 10 paints, then frees the intro images
            // and starts loading. frameProgress is reset first because state 1 counts progress
            // segments in it.
            if ( --substate <= 0) {
                frameProgress = 0;
                substate = 0;                
                images[0] = null;
                images[1] = null;
                images[2] = null;
                System.gc();
                setState( (byte) 1);
            }
            break;
        default:
            // Every 10 paints the next phase starts; 8 phases of 10 paints give 80 intro frames.
            if (--substate <= 0) {
                frameProgress++;
                substate = framesPerAnimationFrame;
            }
        }
    }
    
    /**
     * Keys 0-4 clip to a region of images[0] and shift the sheet by that region's offset so the
     * region lands at (x, y). Example: key 2 clips 48x17 at (x, y) and draws the sheet at x - 65.
     * Keys 5 and 6 draw images[1] and images[2] whole on a full-screen clip.
     */
    private void drawSprite(Graphics g, int key, int x, int y, int anchor) {
        if (key < 5) {
            g.setClip(x, y, sizes[0][key], sizes[1][key]);
            g.drawImage( images[0], x - offsets[0][key], y - offsets[1][key], anchor);
        } else {
             g.setClip(0, 0, screenWidth,screenHeight);
            g.drawImage( images[key-4], x, y, anchor);
        }

    }
    /**
     * Size 1 plots a pixel; size 2 draws a 5-pixel cross with a 3x3 outline around it; any other
     * size draws nothing.
     */
    private void drawMarker(Graphics g, int x, int y, int size) {
        if (size == 1) {
            g.drawLine(x, y, x, y);
        } else if (size == 2) {
            g.drawLine(x - size, y, x + size, y);
            g.drawLine(x, y - size, x, y + size);
            g.drawRect(x - 1, y - 1, size, size);
        }
    }    
    /**
     * Each phase slides in one new piece, starting at an offset that shrinks with substate, and
     * draws earlier pieces at rest. Example: in phase 0 with substate 4, piece 0 sits at logoX +
     * 10 - 12.
     */
    private void drawIntro(Graphics g) {
        g.setColor( 0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (frameProgress) {
        case 0:
            drawSprite(g, 0, logoX + 10 - 30 * substate / framesPerAnimationFrame, logoY + 30, Graphics.TOP | Graphics.LEFT);
            break;
        case 1:
            drawSprite(g, 1, logoX + 35, logoY + 25 - 65 * substate / framesPerAnimationFrame, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            break;
        case 2:
            drawSprite(g, 1, logoX + 35, logoY + 25,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55 + 75 * substate / framesPerAnimationFrame, logoY + 44,  Graphics.TOP | Graphics.LEFT);
            break;
        case 3:
            drawSprite(g, 1, logoX + 35, logoY + 25,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55, logoY + 44, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 3, logoX + 20, logoY + 65 + 80 * substate / framesPerAnimationFrame, Graphics.TOP | Graphics.LEFT);
            break;
        case 4:
            drawSprite(g, 1, logoX + 35, logoY + 25, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55, logoY + 44,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 3, logoX + 20, logoY + 65,  Graphics.TOP | Graphics.LEFT);
            // Piece 4 is centered on the screen rather than placed against logoX.
            drawSprite(g, 4, (screenWidth - sizes[0][4]) / 2, logoY + 75 + 65 * substate / framesPerAnimationFrame,  Graphics.TOP | Graphics.LEFT);
            break;
        case 5:
            drawSprite(g, 1, logoX + 35, logoY + 25, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 5, logoX + 75, logoY + 5 - 65 * substate / framesPerAnimationFrame, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55, logoY + 44,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 3, logoX + 20, logoY + 65,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 4, (screenWidth - sizes[0][4]) / 2, logoY + 75,  Graphics.TOP | Graphics.LEFT);
            break;
        case 6:
            drawSprite(g, 1, logoX + 35, logoY + 25,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 5, logoX + 75, logoY + 5,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55, logoY + 44,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 3, logoX + 20, logoY + 65,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 4, (screenWidth - sizes[0][4]) / 2, logoY + 75,  Graphics.TOP | Graphics.LEFT);
            // Sprite 6 is bottom-anchored and rises 15 pixels to rest with its bottom edge at
            // logoY + 125.
            drawSprite(g, 6, screenWidth / 2, logoY + 125 + 15 * substate / framesPerAnimationFrame,    Graphics.BOTTOM | Graphics.HCENTER);
            break;
        default:
            drawSprite(g, 1, logoX + 35, logoY + 25,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 0, logoX + 10, logoY + 30,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 5, logoX + 75, logoY + 5,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 2, logoX + 55, logoY + 44,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 3, logoX + 20, logoY + 65,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 4, (screenWidth - sizes[0][4]) / 2, logoY + 75,  Graphics.TOP | Graphics.LEFT);
            drawSprite(g, 6, screenWidth / 2, logoY + 125,Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
    private void advanceProgress() {
        // Segments fill from 0 to 33, one per paint, so the loading screen lasts 34 frames before
        // state 3.
        if (frameProgress > 32) {
            frameProgress = 0;
            state = 3;
        } else {
            frameProgress++;
        }
    }
    private void drawLoading(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Each pass fills two rows, so the gradient starts at mid-screen and brightens toward the
        // bottom.
        for (i = 0; i < halfScreenHeight; i++) {
            g.setColor(i, i, Math.min(255, i * 5));
            g.drawLine(0, i * 2 + halfScreenHeight, screenWidth, i * 2 + halfScreenHeight);
            g.drawLine(0, i * 2 + halfScreenHeight + 1, screenWidth, i * 2 + halfScreenHeight + 1);
        }
        // Draws the upper half of image 3 inside a clip that holds only that half.
        g.setClip(logoX, logoOffsetY, logoWidth, halfLogoHeight);
        g.drawImage(images[3], logoX, logoOffsetY, 0);
        for (i = 0; i < 2; i++) {
            g.setColor(255 - i * 10, 255 - i * 10, 140 - i * 30);
            // Each pass draws the columns on both sides of shimmerX, giving a 3-pixel-wide line
            // that stops 5 pixels above the clip's bottom edge.
            g.drawLine(shimmerX + i + logoX, logoOffsetY, shimmerX + i + logoX, logoOffsetY + halfLogoHeight - 5);
            g.drawLine(shimmerX - i + logoX, logoOffsetY, shimmerX - i + logoX, logoOffsetY + halfLogoHeight - 5);
        }
        // Shifting up by halfLogoHeight draws the lower half of image 3 into the same clip, on top
        // of the shimmer.
        g.drawImage(images[3], logoX, logoOffsetY - halfLogoHeight, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        shimmerX = (shimmerX + 7) % logoShimmerPeriod;
        g.setColor(0xffffff);
        for (i = 0; i < 16; i++) {
            drawMarker(g, xs[i], ys[i], 1);
        }
        // One random dot per frame is drawn larger, so the twinkle moves between the 16 dots.
        i = nextRandom(16);
        drawMarker(g, xs[i], ys[i], 2);
        g.setColor(0xe4dc04);
        // 101-pixel bar centered horizontally; 33 segments at 3-pixel steps fill it, the last one
        // ending at x offset 100.
        g.drawRoundRect( (screenWidth - 101) / 2, screenHeight - progressBarMargin, 101, 6, 2, 2);
        for (i = 0; i < frameProgress; i++) {
            g.setColor(250 - i * 7,150 + i * 3,i * 3);
            g.fillRect( (screenWidth - 101) / 2 + 3 * i + 2, (screenHeight - progressBarMargin) +2, 2, 3);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }    
    // non-negative random number below range
    public int nextRandom(int range) {
        // Clears the sign bit and then takes the remainder, giving 0 to range - 1; range must be
        // positive. Example: nextInt() of -5 becomes 2147483643, and % 16 gives 11.
        return (Game.random.nextInt() << 1 >>> 1) % range;
    }    
}
