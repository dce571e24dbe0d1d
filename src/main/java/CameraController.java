/*
 * Pans a Viewport in 10-bit fixed point. follow places the view so the given point sits at its
 * centre and stores a direction; each advance adds that direction scaled by factor to the offset
 * and repositions the view. update captures the static world between the viewport's begin and end
 * frame calls, so world must be set first.
 */
import javax.microedition.lcdui.Graphics;

public final class CameraController {

    public Viewport view;
    public static GameCanvas world;
    private Vector2 offset;
    private Vector2 target;
    private static Vector2 scratch = new Vector2();

    public CameraController() {
        view = new Viewport();
        offset = new Vector2();
        target = new Vector2();
    }

    public final void update() {
        view.beginFrame();
        view.capture(world);
        view.endFrame();
    }

    public final void follow(int speed, int centerX, int centerY, Vector2 direction) {
        target.copy(direction);

        view.setSpeed(speed);
        // Subtraction binds before the shift, so centreX 120 with width 176 gives (120 - 88) << 10
        // = 32768.
        offset.x = centerX - view.getWidth() / 2 << 10;
        offset.y = centerY - view.height / 2 << 10;

        view.setPosition(offset.x >> 10, offset.y >> 10);
    }

    public final void advance(int factor) {
        GameCanvas.addVector(offset, offset, GameCanvas.scaleVector(scratch, target, factor));
        view.setPosition(offset.x >> 10, offset.y >> 10);
    }

    public final void render(Graphics graphics) {
        view.paint(graphics);
    }
    
}
