import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of group image id, drawn centred on x, y; animation is the frame shown, and it is
 * finished once it has been shown FRAME_TIME ms.
 */
public final class Sprite {
    private static final int FRAME_TIME = 400;

    public int id;
    public int animation;
    public int x;
    public int y;
    private int time;

    public final void setAnimation(int frame, boolean fromStart) {
        animation = frame;
        if (fromStart) {
            // With fromStart false the frame changes but its time keeps running.
            time = 0;
        }
    }

    public final void restart() {
        time = 0;
    }

    public final void update(int ms) {
        time += ms;
    }

    public final boolean isFinished() {
        return time >= FRAME_TIME;
    }

    public final void draw(Graphics g) {
        Image image = GameCanvas.images[id];
        if (image != null) {
            // Square frames, side the image height, left to right in the strip.
            int size = image.getHeight();
            g.drawRegion(image, animation * size, 0, size, size, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
