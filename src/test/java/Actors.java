import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds actors the way a level file does, on a 176 x 220 screen with an anchor at the centre.
 */
final class Actors {

    static void screen() {
        GameCanvas.canvasWidth = 176;
        GameCanvas.canvasHeight = 220;
        GameCanvas.actors = new ActorList(true);
        GameUtil.anchor = new Entity();
        GameUtil.anchor.type = 7;
        GameCanvas.actors.addActor(GameUtil.anchor);
        // Three lives and score 0 before every test.
        GameUtil.reset();
    }

    static Monkey monkey(int x, int y, int vx, int vy, int state) throws IOException {
        Monkey monkey = new Monkey();
        // power 5, health, direction, state, lives, speed, jump height, no mask, level, no animations
        read(monkey, x, y, vx, vy, new byte[] { 5, 1, 0, (byte) state, 1, 0, 0, 0, 1, -1, -1, -1 });
        GameCanvas.copyVector(monkey.velocity, monkey.transform.velocity);
        return monkey;
    }

    static Enemy enemy(int x, int y, int vx, int vy, int mode, int hitEffect) throws IOException {
        Enemy enemy = new Enemy();
        // anim index 2, not flipped, mode, shot delay 3, hitEffect, shoot rate, no animation
        read(enemy, x, y, vx, vy, new byte[] { 2, 0, (byte) mode, 3, (byte) hitEffect, 1, -1 });
        return enemy;
    }

    private static void read(Entity actor, int x, int y, int vx, int vy, byte[] own) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The first byte becomes the sprite id: 3 for type 4 actors, else 4.
        out.writeByte(actor.type == 4 ? 3 : 4);
        // Whole pixels; readFrom shifts them to fixed point.
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(vx);
        out.writeShort(vy);
        // Not expiring.
        out.writeByte(0);
        // The subclass's own bytes follow the base fields.
        out.write(own);
        // reset first, as startLevel does, so it cannot undo the read.
        actor.reset();
        actor.readFrom(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // In the list, so GameUtil and the engine see it.
        GameCanvas.actors.addActor(actor);
    }
}
