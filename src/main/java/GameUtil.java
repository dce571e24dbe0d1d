import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The rules of a level: the planet (anchor) and its lives, the score and its pop-up, the fire lock
 * and the shots that enemies fire at the planet.
 */
public final class GameUtil {
    private static final int START_LIVES = 3;

    public static Entity anchor;
    public static int score;
    public static int lives;
    static boolean locked;
    private static int shotTimer = -1;
    private static int shotAnim;
    private static int popupPoints;
    private static int popupX;
    private static Tween[] popup = { new Tween(), new Tween(), new Tween() };

    // A level starts with full lives, no score, no shot on its way and the fire key free.
    static void reset() {
        lives = START_LIVES;
        score = 0;
        shotTimer = -1;
        locked = false;
    }

    public static int getScale() {
        // One eighth of the shorter side, e.g. 22 px on 176 x 220; map cells and the pop-up rise
        // use it.
        return Math.min(GameCanvas.canvasWidth, GameCanvas.canvasHeight) / 8;
    }

    public static int getSpan() {
        return getScale();
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void addScore(int points, int x, int y) {
        score += points;
        popupPoints = points;
        popupX = x;
        // The pop-up rises one scale above y, 22 px on that screen.
        Tween.buildEaseIn(popup, y, y - getScale(), 60);
    }

    // An enemy reached the planet: the planet loses a life and the enemy is used up.
    public static void handleContact(Contact contact) {
        lives--;
        contact.sourceActor.status = 1;
    }

    public static void triggerEvent(int id) {
        try {
            // Note 60 + id for 120 ms at volume 60; a failure to play only means silence.
            Manager.playTone(60 + id, 120, 60);
        } catch (MediaException noSound) {
        }
    }

    // The shot lands delay tenths of a second from now.
    public static void fireShot(int anim, int delay) {
        shotAnim = anim;
        // Tenths to ms: delay 3 lands in 300 ms. -1 means no shot pending.
        shotTimer = delay * 100;
    }

    static void update(int ms) {
        // Fires once: dropping below 0 also disarms the timer.
        if (shotTimer >= 0 && (shotTimer -= ms) < 0) {
            anchor.sprite.setAnimation(shotAnim, true);
            lives--;
            ActorList list = GameCanvas.actors;
            for (int i = 0; i < list.count; i++) {
                if (list.entities[i].type == 4) {
                    Monkey monkey = (Monkey) list.entities[i];
                    // Only monkeys in state 0 that are not attacking get stunned.
                    if (monkey.getState() == 0 && !monkey.isAttacking()) {
                        monkey.stunned = true;
                    }
                }
            }
        }
        // The anchor goes back to frame 0 once the shot frame has shown 400 ms.
        if (anchor.sprite.animation != 0 && anchor.sprite.isFinished()) {
            anchor.sprite.setAnimation(0, true);
        }
        popup[0].advance(ms);
    }

    static void draw(Graphics g) {
        // Shown until the pop-up chain finishes.
        if (!popup[0].isFinished()) {
            g.setColor(0xFFFF00);
            g.drawString("+" + popupPoints, popupX, popup[0].getValue(), Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
