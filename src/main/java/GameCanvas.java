import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The game screen that IntroCanvas hands over to; a key press leaves the game through
 * Game.quit().
 */
public class GameCanvas extends FullCanvas {

    /**
     * The game argument is not kept; this screen needs nothing from it.
     */
    public GameCanvas(Game game) {
    }
    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
    protected void keyPressed(int keyCode) {
        // Any key, whatever its code, ends the MIDlet.
        Game.quit();
    }
}
