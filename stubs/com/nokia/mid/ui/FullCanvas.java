// Stand-in for the Nokia UI API's FullCanvas, which the phone provides and no registry serves:
// only what this game uses, a canvas that covers the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas also declares key constants such as KEY_SOFTKEY1; this stub declares none.
 */
public abstract class FullCanvas extends Canvas {

   protected FullCanvas() {
       setFullScreenMode(true);
   }
}
