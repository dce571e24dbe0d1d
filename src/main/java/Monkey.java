/*
 * Monkey entity of type 4 with a state byte, lives, power and a hit mask read from level data. A
 * hit by a non-null entity calls attach, which runs a Mover toward it; when that move arrives,
 * update sends a shared Contact to the target, adds a score from power and sets status 1. State 3
 * brakes the monkey as it nears the centre, and a falling airborne monkey bounces back at 80% of
 * the larger canvas side, dropping one airborne level per bounce. A stunned monkey hides on its
 * next update and is flagged on the one after.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Monkey extends Entity {

    private FrameSet frameAnim;
    private FrameSet idleAnim;
    private FrameSet hitAnim;
    public LayerMask hitMask;
    private short speed;
    private short jumpHeight;
    private short health;
    private short power;
    private byte direction;
    /**
     * States 1 and 2 count as airborne, state 3 brakes toward the centre, and bounces and braking
     * both end in 0.
     */
    private byte state;
    private byte lives;
    private byte level;
    /**
     * Held velocity: state 3 scales it into transform.velocity or negates it into acceleration
     * when stopping; copyFrom leaves it untouched.
     */
    public Vector2 velocity;
    private Mover attackMove;
    /**
     * 0 means no attack, 1 moving to attackMove's target, 2 after the hit landed; isCollidable is
     * false whenever it is nonzero.
     */
    private byte attackPhase;
    /**
     * One Contact shared by every Monkey and rewritten on each arrival, so receivers must not keep
     * it.
     */
    private static Contact hitInfo;
    public boolean stunned;
    public boolean falling;

    public static final int offsetFrame(int frame) {
        return frame - 2;
    }

    public final boolean isCollidable() {
        if (isAttacking()) {
            return false;
        }
        return super.isCollidable();
    }

    public final byte getLives() {
        return lives;
    }

    public final byte getState() {
        return state;
    }

    public final boolean isAirborne() {
        if (state == 1 || state == 2) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isAttacking() {
        if (attackPhase != 0) {
            return true;
        }
        return false;
    }

    public final byte getLevel() {
        return level;
    }

    public final short getSpeed() {
        return speed;
    }

    public final short getJumpHeight() {
        return jumpHeight;
    }

    public final FrameSet getFrameAnim() {
        return frameAnim;
    }

    public final FrameSet getIdleAnim() {
        return idleAnim;
    }

    public final FrameSet getHitAnim() {
        return hitAnim;
    }

    public final short getHealth() {
        return health;
    }

    public final short getPower() {
        return power;
    }

    public final byte getDirection() {
        return direction;
    }

    public final LayerMask getHitMask() {
        return hitMask;
    }

    public final boolean hasHealth() {
        if (health != 0) {
            return true;
        }
        return false;
    }

    public Monkey() {
        frameAnim = new FrameSet();
        idleAnim = new FrameSet();
        hitAnim = new FrameSet();
        hitMask = new LayerMask();
        velocity = new Vector2();
        attackMove = new Mover();

        type = 4;
        // Defaults of 4, 8 and 4 in three slots; readFrom replaces both the values and the count.
        hitMask.values[0] = 4;
        hitMask.values[1] = 8;
        hitMask.values[2] = 4;
        hitMask.count = 3;

        stunned = false;
        falling = false;
        velocity.zero();
    }

    public final void readFrom(DataInputStream stream) throws IOException {
        super.readFrom(stream);
        power = GameCanvas.readByteAsShort(stream);
        health = GameCanvas.readByteAsShort(stream);
        direction = (byte) GameCanvas.readByteAsShort(stream);
        state = (byte) GameCanvas.readByteAsShort(stream);
        lives = (byte) GameCanvas.readByteAsShort(stream);
        speed = GameCanvas.readByteAsShort(stream);
        jumpHeight = GameCanvas.readByteAsShort(stream);
        hitMask.count = (byte) GameCanvas.readByteAsShort(stream);

        for (int i = 0; i < hitMask.count; i++) {
            // Each stored value is a bit: a read 2 becomes 1 << 2 = 4, a read 3 becomes 8.
            hitMask.values[i] = (byte) (1 << GameCanvas.readByteAsShort(stream));
        }

        level = (byte) GameCanvas.readByteAsShort(stream);
        frameAnim.id = (byte) GameCanvas.readByteAsShort(stream);

        if (frameAnim.id != -1) {
            // The byte between the id and the six frames is read and dropped; an id of -1 means no
            // frame bytes follow.
            GameCanvas.readByteAsShort(stream);

            for (int i = 0; i < 6; i++) {
                frameAnim.frames[i] = (byte) GameCanvas.readByteAsShort(stream);
            }
        }

        idleAnim.id = (byte) GameCanvas.readByteAsShort(stream);
        if (idleAnim.id != -1) {
            GameCanvas.readByteAsShort(stream);

            for (int i = 0; i < 6; i++) {
                idleAnim.frames[i] = (byte) GameCanvas.readByteAsShort(stream);
            }

        }

        hitAnim.id = (byte) GameCanvas.readByteAsShort(stream);
        if (hitAnim.id != -1) {
            GameCanvas.readByteAsShort(stream);

            for (int i = 0; i < 6; i++) {
                hitAnim.frames[i] = (byte) GameCanvas.readByteAsShort(stream);
            }

        }
    }

    public final void reset() {
        super.reset();
        stunned = false;
        falling = false;
        attackPhase = 0;
        attackMove.target = null;
    }

    public final void copyFrom(Actor actor) {
        super.copyFrom(actor);
        Monkey ref = (Monkey) actor;
        state = ref.state;
        direction = ref.direction;
        health = ref.health;
        power = ref.power;
        lives = ref.lives;
        hitMask.count = ref.hitMask.count;

        // All eight slots are copied regardless of count, so values must hold at least eight
        // entries.
        for (int i = 0; i < 8; i++) {
            hitMask.values[i] = ref.hitMask.values[i];
        }

        speed = ref.speed;
        jumpHeight = ref.jumpHeight;
        // FrameSets are shared by reference; velocity, attackPhase, stunned and falling are not
        // copied.
        frameAnim = ref.frameAnim;
        idleAnim = ref.idleAnim;
        hitAnim = ref.hitAnim;
        level = ref.level;
    }

    public final void update(int delta) {
        // The first stunned update only hides the monkey; the next one, seeing it hidden, sets
        // status 1.
        if (stunned) {
            if (!showing) {
                status = 1;
                return;
            }
            showing = false;
            return;
        }
        super.update(delta);
        
        if (state == 3) {
            int dist = transform.origin.length();
            // With scale 10, outer is 30720 and inner 20480; a dist of 25600 gives ratio (5120 <<
            // 10) / 10240 = 512 and a velocity scale of 512 * 1024 / 2048 = 256. At or inside
            // inner the ratio is not positive, so the monkey stops.
            int outer = GameUtil.getScale() * 3072;
            int inner = GameUtil.getScale() << 11;
            if (dist <= outer) {
                if (GameUtil.isLocked()) {
                    GameCanvas.copyVector(transform.velocity, velocity);
                    state = 0;
                }
                else {
                    int ratio;
                    // Ratio is the position between the inner and outer radius, scaled to 1024.
                    // Below 61, about 6%, the monkey stops and its velocity is reversed into
                    // acceleration. Otherwise its velocity is the starting velocity scaled by ratio / 2.
                    if ((ratio = (dist - inner << 10) / (outer - inner)) < 61) {
                        state = 0;
                        transform.velocity.zero();
                        transform.acceleration.set(-velocity.x, -velocity.y);
                    }
                    else {
                        dist = (ratio << 10) / 2048;
                        GameCanvas.copyVector(transform.velocity, velocity);
                        GameCanvas.scaleVector(transform.velocity, transform.velocity, dist);
                    }
                }
            }
        }

        if (isAirborne()) {
            if (falling) {
                int previousDist = transform.getPrevious().length();
                int dist = transform.origin.length();
                int max = Math.max(GameCanvas.canvasWidth, GameCanvas.canvasHeight);
                // A larger side of 176 gives 176 * 80 / 100 = 140 in integer math, so limit is 140
                // << 10 = 143360.
                int limit = max * 80 / 100 << 10;
                // This fires only when the monkey crosses outward this frame. It is clamped to the
                // limit, its velocity is reversed, and its airborne state drops one level.
                if (previousDist <= limit && dist >= limit) {
                    GameCanvas.normalizeVector(transform.origin, transform.origin);
                    GameCanvas.scaleVector(transform.origin, transform.origin, limit);
                    falling = false;
                    GameCanvas.scaleVector(transform.velocity, transform.velocity, -1024);
                    // Moving to the clamped origin again sets previous to it, so the same crossing is
                    // not seen again next frame.
                    transform.moveTo(transform.origin.x, transform.origin.y);

                    if (state == 2) {
                        state = 1;
                    } else if (state == 1) {
                        state = 0;
                    }
                }
            }
        }

        if (attackPhase != 0) {
            attackMove.update(delta);
            attackMove.apply(attackMove.progress, transform.origin);
            // Arrival in phase 1 tells the target of the contact; arrival in any later phase only
            // sets status 1.
            if (attackMove.progress == 1024) {
                if (attackPhase == 1) {
                    Entity target = attackMove.target;

                    hitInfo.hit = true;
                    hitInfo.targetActor = target;
                    hitInfo.sourceActor = this;
                    GameCanvas.copyVector(hitInfo.position, transform.origin);
                    target.onContact(hitInfo);

                    // Enemy.onContact can call attach with GameUtil.anchor for a mode-4 enemy,
                    // which restarts the move in phase 1, so the monkey flies on instead of
                    // scoring.
                    if (attackMove.target == target) {
                        if (status != 1) {
                            attackPhase = 2;
                            status = 1;
                        }

                        // The score passed is power * 4, given with the monkey's screen position.
                        GameUtil.addScore(power << 2, screenX, screenY);
                    }

                    return;
                }

               status = 1;
            }

        }
    }

    public final int getHalfSpan() {
        return GameUtil.getSpan() / 2;
    }

    public final byte getRenderType() {
        // Falling or stunned gives 0, state 1 gives 8, speed 6 or a positive direction gives 3,
        // and anything else gives 1.
        if (falling || stunned) {
            return 0;
        }
        if (state == 1) {
            return 8;
        }

        if (speed == 6 || direction > 0) {
            return 3;
        } else {
            return 1;
        }
    }

    public final void attach(Entity collision) {
        attackMove.begin(this, collision);
        attackPhase = 1;
        // Setting the enemy's target makes Enemy.isWaiting false and stops its timed ring shot.
        if (collision.type == 2) {
            ((Enemy) collision).target = this;
        }
    }

    public final void onHit(Entity collision) {
        // A type-7 collision clears falling; anything else, null included, sets it and drops state
        // 3 to 0.
        if (collision != null && collision.type == 7) {
            falling = false;
        } else {
            falling = true;
            if (state == 3) {
                state = 0;
            }
        }

        if (collision != null) {
            attach(collision);
        }
        else {
            super.onHit(collision);
        }

        // Airborne states switch to animation 1 after any hit, attached or not.
        if (state == 1 || state == 2) {
            sprite.setAnimation(1, true);
        }
    }

    static {
        hitInfo = new Contact();
    }
}
