/*
 * Entry MIDlet that runs the base start and then passes itself to an external payment class; pause
 * and destroy just delegate.
 */
package unnamed;

import com.moonic.extra.ExtraPay;

public class Load extends CMIDlet {
    public void startApp() {
        super.startApp();
        ExtraPay.a(this);
    }
    
    public void pauseApp() {
        super.pauseApp();
    }
    
    public void destroyApp(boolean unconditional) {
        super.destroyApp(unconditional);
    }
}
