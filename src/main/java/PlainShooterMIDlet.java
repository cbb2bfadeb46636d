import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class PlainShooterMIDlet extends MIDlet {

    Display display;
    ShooterCanvas game;

    /**
     * This method sets up PlainShooterMIDlet.
     */
    public PlainShooterMIDlet() {
        display = Display.getDisplay(this);
        // Create the game canvas. This class does all the graphics.
        game = new ShooterCanvas(this);
    }

    protected void startApp() throws MIDletStateChangeException {
        // When the MIDlet starts, let's display the game canvas.
        display.setCurrent(game);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    /**
     * Runs destroyApp before notifyDestroyed, because the platform does not call destroyApp itself
     * when a MIDlet ends through notifyDestroyed.
     */
    protected void quit() {
        try {
            destroyApp(false);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }
}
