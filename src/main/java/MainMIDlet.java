/*
 * Creates the canvas, whose constructor starts the game thread, shows it in startApp, and ends the
 * app through exitApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMIDlet extends MIDlet {
    
    GameCanvas canvas = new GameCanvas(this);

    protected void destroyApp(boolean arg0) throws MIDletStateChangeException {
    }

    protected void pauseApp() {
    }

    protected void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    /**
     * Called when the canvas loop ends; destroyApp runs before notifyDestroyed.
     */
    public final void exitApp() {
        try {
            this.destroyApp(false);
            this.notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
           ex.printStackTrace();
        }
    }
}
