/*
 * Boots the MIDlet once in MicroEmulator's headless phone, then checks the intro's screen
 * sequence, one hand-painted logo frame, the random numbers and the dot positions, and that a key
 * press ends the MIDlet. The tests share the static intro captured at startup, and the helpers
 * poll for state changed by the emulator's threads and reach private IntroCanvas fields through
 * reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless phone, as a phone would, and reads its state from
 * the same JVM. The tests run in name order: the last one ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
   static IntroCanvas intro;

    @BeforeClass
    public static void startPhone() {
        Headless.main(new String[] { "--usesystemclassloader", "Game" });
        // Captured once, so the later tests inspect the same canvas that the MIDlet shows.
        intro = Game.instance.canvas;
    }

    @Test
    public void test1IntroShowsLogoThenLoadingThenGameScreen() throws Exception {
        waitUntil(() -> Display.getDisplay(Game.instance).getCurrent() == intro);
        assertEquals(0, intro.state);
        for (int i = 0; i < 3; i++) {
            assertNotNull(intro.images[i]);
        }
        waitUntil(() -> intro.state == 1);
        assertEquals(128, field("logoWidth").getInt(intro));
        waitUntil(() -> Display.getDisplay(Game.instance).getCurrent() instanceof GameCanvas);
        assertSame(intro.nextScreen, Display.getDisplay(Game.instance).getCurrent());
        // After the handover the intro must also stop its own running flag, not just lose the
        // display.
        waitUntil(() -> !intro.running);
    }

    @Test
    public void test1LogoPieceEndsStep3WhereStep4DrawsIt() throws Exception {
        IntroCanvas canvas = new IntroCanvas();
        canvas.running = false;
        field("frameProgress").setInt(canvas, 3);
        field("substate").setInt(canvas, 0);
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(screen.getGraphics());
        // piece 3 (sheet offset 0, 41) rests at (logoX + 20, logoY + 65), and no other piece
        // covers (logoX + 60, logoY + 71)
        int[] pixel = new int[2];
        // Centering the 128-wide logo on a 176x208 screen gives logoX 24 and logoY 40, so this
        // samples screen point (84, 111).
        screen.getRGB(pixel, 0, 1, (canvas.getWidth() - 128) / 2 + 60, (canvas.getHeight() - 128) / 2 + 71, 1, 1);
        // The sheet point is piece 3's offset (0, 41) plus (60 - 20, 71 - 65), which is (40, 47).
        canvas.images[0].getRGB(pixel, 1, 1, 40, 47, 1, 1);
        assertEquals(pixel[1], pixel[0]);
    }

    @Test
    public void test2RandomNumbersAndDotsStayInRange() throws Exception {
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 1000; i++) {
            int r = intro.nextRandom(3);
            assertTrue(r >= 0 && r < 3);
            seen[r] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        int[] ys = (int[]) field("ys").get(intro);
        int height = intro.getHeight();
        for (int i = 12; i < 16; i++) {
            // Integer division sets the bounds: for a height of 208, every y must satisfy 104 <= y
            // < 138.
            assertTrue(ys[i] >= height / 2 && ys[i] < height / 3 * 2);
        }
    }

    @Test
    public void test3KeyPressOnGameScreenEndsMIDlet() throws Exception {
        waitUntil(() -> Display.getDisplay(Game.instance).getCurrent() instanceof GameCanvas);
        // GameCanvas.keyPressed ignores the code and calls Game.quit(), so any key code would do.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-5);
        waitUntil(() -> Game.instance == null);
    }

    // waits up to 20 s for the condition
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int t = 0; t < 2000 && !condition.getAsBoolean(); t++) {
            Thread.sleep(10);
        }
        // Re-checking after the loop makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    static Field field(String name) throws Exception {
        Field f = IntroCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
