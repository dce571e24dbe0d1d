import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: it hands paint and keys to the engine.
 */
public final class CanvasHost extends Canvas {

    public CanvasHost() {
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        GameCanvas.paint(g);
    }

    protected void keyPressed(int keyCode) {
        // The raw code goes along too, since the star key has no game action.
        GameCanvas.keyEvent(getGameAction(keyCode), keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        GameCanvas.keyEvent(getGameAction(keyCode), keyCode, false);
    }
}
