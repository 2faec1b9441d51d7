import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {

    /**
    *
    * instance of MIDlet
    */
   static Game instance;

   /**
    *
    * canvas of this MIDlet
    */
   IntroCanvas canvas;

   /**
    *
    * random generator
    */
   static Random random;

   /**
    *
    * Creates the MIDlet and shows the intro canvas
    */
   public Game() {
       // Stored statically so IntroCanvas and quit() can reach the MIDlet without passing it
       // around.
       instance = this; // set static instance
       // Seeded from the clock so each launch places the loading dots differently.
       random = new Random(System.currentTimeMillis()); // instantiate random
       canvas = new IntroCanvas(); // initialize and
       // The canvas is shown from the constructor, so startApp() has nothing left to do.
       Display.getDisplay(this).setCurrent(canvas); // display canvas
   }

   /*
    * (non-Javadoc)
    *
    * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
    */
   public void destroyApp(boolean unconditional) {
   }

   /*
    * (non-Javadoc)
    *
    * @see javax.microedition.midlet.MIDlet#pauseApp()
    */
   public void pauseApp() {
   }

   /*
    * (non-Javadoc)
    *
    * @see javax.microedition.midlet.MIDlet#startApp()
    */
   public void startApp() {
   }
   /**
    *
    * destroys the MIDlet and notifies the device
    */
   public static void quit() {
       // Must run before instance is cleared; calling quit() a second time would throw on the null
       // instance.
       instance.destroyApp(true);
       instance.notifyDestroyed();
       instance = null;
   }
}
