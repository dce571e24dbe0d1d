import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An off-screen picture of the world, painted at the view's top-left corner (x, y); each frame the
 * corner moves up to speed pixels toward the position last given.
 */
public final class Viewport {
    public int height;
    private int width;
    int x;
    int y;
    int targetX;
    int targetY;
    private int speed;
    private Image buffer;
    private Graphics graphics;

    public Viewport() {
        width = GameCanvas.canvasWidth;
        height = GameCanvas.canvasHeight;
    }

    public final int getWidth() {
        return width;
    }

    public final void setSpeed(int px) {
        speed = px;
    }

    public final void setPosition(int left, int top) {
        targetX = left;
        targetY = top;
    }

    public final void beginFrame() {
        if (buffer == null) {
            // Made once, at the canvas size taken when the Viewport was built.
            buffer = Image.createImage(width, height);
        }
        // A new Graphics each frame, so last frame's colour or clip does not carry over.
        graphics = buffer.getGraphics();
        // At most speed px per frame, never past the target.
        x = GameCanvas.approach(x, speed, targetX);
        y = GameCanvas.approach(y, speed, targetY);
    }

    public final void capture(GameCanvas world) {
        world.drawWorld(graphics);
    }

    public final void endFrame() {
        // capture only works between beginFrame and endFrame.
        graphics = null;
    }

    public final void paint(Graphics g) {
        if (buffer != null) {
            // Drawn at -x, -y: a corner at 4, 0 shifts the picture 4 px left.
            g.drawImage(buffer, -x, -y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
