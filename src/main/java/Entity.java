import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An actor with a transform and a sprite. A plain Entity is a point (the anchor, type 7); status 1
 * takes it out of the actor list.
 */
public class Entity extends Actor {
    public int status;
    public boolean expiring;
    public boolean showing;
    public Transform transform;
    public Sprite sprite;
    public int stateTimer;
    public int stateStep;

    public Entity() {
        transform = new Transform();
        sprite = new Sprite();
        showing = true;
    }

    // Sprite id, position in pixels from the canvas centre, velocity in pixels per second, expiring.
    public void readFrom(DataInputStream stream) throws IOException {
        sprite.id = stream.readByte();
        // Shorts are whole pixels and << 10 makes them fixed point, e.g. 5 becomes 5120.
        transform.moveTo(stream.readShort() << 10, stream.readShort() << 10);
        transform.velocity.set(stream.readShort() << 10, stream.readShort() << 10);
        // Only a byte of 1 marks the actor expiring; any other value leaves it unmarked.
        expiring = stream.readByte() == 1;
    }

    public void tick() {
        // Back to whole pixels, offset so origin 0, 0 lands at the canvas centre: x 0 on a
        // 176-wide canvas gives 88.
        screenX = (transform.origin.x >> 10) + GameCanvas.canvasWidth / 2;
        screenY = (transform.origin.y >> 10) + GameCanvas.canvasHeight / 2;
    }

    public void reset() {
        status = 0;
        showing = true;
        stateTimer = 0;
        stateStep = 0;
        transform.reset();
        sprite.setAnimation(0, true);
    }

    public void copyFrom(Actor actor) {
        Entity other = (Entity) actor;
        other.transform.copyFrom(transform);
        sprite.id = other.sprite.id;
        expiring = other.expiring;
    }

    public void update(int ms) {
        transform.step(ms);
        sprite.update(ms);
    }

    public boolean isCollidable() {
        // Only status 0 takes part in collisions; any other status drops out.
        return status == 0;
    }

    public void onHit(Entity other) {
        sprite.setAnimation(1, true);
    }

    public void onContact(Contact contact) {
        sprite.setAnimation(1, true);
    }

    public void render(Graphics g) {
        sprite.x = screenX;
        sprite.y = screenY;
        sprite.draw(g);
    }

    public int getHalfSpan() {
        return 0;
    }

    public byte getRenderType() {
        return 0;
    }
}
