/*
 * MIDlet entry point that keeps one shared Game screen across starts and clears both static
 * references when destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends javax.microedition.midlet.MIDlet {
    
    private static Game screen;
    public static CMIDlet instance;    
    
    public CMIDlet() {
        instance=this;
    }
    
    public void startApp() {
        // The screen is built only on the first start, so a restart after a pause shows the same
        // Game with its state.
        if(screen==null) {
            screen=new Game();
        }
        Display.getDisplay(instance).setCurrent(screen);
    }
    
    public void pauseApp() {        
    }
    
    public void destroyApp(boolean unconditional) {
        ((MIDlet)instance).notifyDestroyed();
        instance=null;
        screen=null;
    }
}
