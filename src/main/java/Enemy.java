/*
 * Enemy entity of type 2 whose behaviour hangs on a mode byte read from level data. Being hit by a
 * non-null entity starts a Mover toward it; update steps that move, reports the arrival through
 * one shared static Contact and plays the hit reaction, and otherwise defers to Entity.update. In
 * modes 3 and 4 it is held on a ring around the centre, and a mode-3 enemy with no target fires
 * one shot once its timer crosses 5996. When the hit animation ends it is removed, or in mode 3
 * sent back outward in mode 2.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Entity {
	
	public boolean active;
	public short animIndex;
	/**
	 * Selects render type, ring holding (3 and 4), the timed shot (3) and the hit responses; onHit
	 * sets it to 8 on every hit.
	 */
	private byte mode;
	public short shotDelay;
	public short shootRate;
    private short hitEffect;
    public Entity target;
    public FrameSet anim;
    private Mover move;
    /**
     * Grows only while a mode-3 enemy with no target sits on the ring; copyFrom clears it so the
     * timed shot can fire again.
     */
    private int timer;
    public boolean flipped;

    /**
     * One Contact shared by every Enemy and rewritten on each arrival, so receivers must not keep
     * a reference to it.
     */
    private static Contact contact;
    
	public final byte getMode() {
		return mode;
	}
	
	public final boolean isWaiting() {
		// Monkey.attach sets target, so an enemy with a Monkey attached is never waiting.
		if (mode == 3 && target == null) {
			return true;
		}
		return false;
	}

    /**
     * A moving enemy is never collidable, which also stops update from deriving acceleration from
     * velocity.
     */
    public final boolean isCollidable() {
        if (isMoving()) {
            return false;
        }
        return super.isCollidable();
    }

    public final boolean isMoving() {
        if (move.target != null) {
            return true;
        }
        return false;
    }

	public Enemy() {
		anim = new FrameSet();
		move = new Mover();
		type = 2;
		active = true;
		mode = 8;
	}

    public final void readFrom(DataInputStream stream) throws IOException {
        super.readFrom(stream);
        animIndex = GameCanvas.readByteAsShort(stream);
        flipped = GameCanvas.readByteAsShort(stream) == 1;
        mode = (byte)GameCanvas.readByteAsShort(stream);
        shotDelay = GameCanvas.readByteAsShort(stream);
        hitEffect = GameCanvas.readByteAsShort(stream);

        shootRate = GameCanvas.readByteAsShort(stream);
        anim.id = (byte)GameCanvas.readByteAsShort(stream);

        // An id of -1 means no frame bytes follow; otherwise one byte is read and dropped before
        // the six frames.
        if (anim.id != -1) {
            GameCanvas.readByteAsShort(stream);

            for (int i = 0; i < 6; i++) {
                anim.frames[i] = (byte)GameCanvas.readByteAsShort(stream);
            }
        }
    }

    public final void tick() {
		super.tick();
	}

    public final void reset() {
        super.reset();
        target = null;
        move.target = null;
    }

    /**
     * The FrameSet is shared by reference rather than copied, and the Mover and its target are
     * left untouched.
     */
    public final void copyFrom(Actor actor) {
        super.copyFrom(actor);
        active = ((Enemy)actor).active;
        animIndex = ((Enemy)actor).animIndex;
        flipped = ((Enemy)actor).flipped;
        mode = ((Enemy)actor).mode;
        shotDelay = ((Enemy)actor).shotDelay;
        hitEffect = ((Enemy)actor).hitEffect;
        anim = ((Enemy)actor).anim;
        shootRate = ((Enemy)actor).shootRate;
        target = null;
        timer = 0;
    }

    public final void render(Graphics g) {
        // Animation 1 is drawn directly at the screen position and only while showing; a hidden
        // enemy in that animation draws nothing.
        if (sprite.animation == 1) {
            if (showing) {
                sprite.x = screenX;
                sprite.y = screenY;
                sprite.draw(g);
                return;
            }
        }
        else {
            super.render(g);
        }
    }

    public final void update(int delta) {
        if (move.target != null) {
            move.update(delta);
            move.apply(move.progress, transform.origin);
            // On arrival the target learns of the contact: type-7 targets go through
            // GameUtil.handleContact, all others get onContact.
            if (move.progress == 1024) {
                Entity src = move.target;

                contact.hit = true;
                GameCanvas.copyVector(contact.position, transform.origin);
                contact.targetActor = src;
                contact.sourceActor = this;
                if (src.type == 7) {
                    GameUtil.handleContact(contact);
                }
                else {
                    src.onContact(contact);
                }

                // If the handler started a new move, move.target differs and that move keeps
                // running instead of the hit reaction.
                if (src == move.target) {
                    if (status != 1) {
                        sprite.setAnimation(1, true);
                        transform.velocity.zero();
                        stateTimer = 0;
                        stateStep = 0;
                        playHitEffects();
                    }

                    move.target = null;
                }
            }

            sprite.update(delta);
        }
        else {
            super.update(delta);
        }

        int scale = GameUtil.getScale();
        // Event 11 fires only on the frame the squared length drops from above this to at or below
        // it; scale 4 gives 16 << 10 = 16384.
        int threshold = scale * scale << 10;
        if (transform.getPrevious().lengthSquared() > threshold && transform.origin.lengthSquared() <= threshold) {
            GameUtil.triggerEvent(11);
        }
        
        if (mode == 3 || mode == 4) {
            int dist = transform.origin.length();
            // The radius is half the smaller canvas side in fixed point less an eighth: 176 << 9 =
            // 90112, minus 90112 / 8, gives 78848, which is 77 << 10. An enemy at or inside it is
            // pushed out onto it with its velocity zeroed.
            int ring = Math.min(GameCanvas.canvasWidth, GameCanvas.canvasHeight) << 9;
            if (dist <= (ring -= ((ring << 10) / 8192))) {
                GameCanvas.normalizeVector(transform.origin, transform.origin);
                GameCanvas.scaleVector(transform.origin, transform.origin, ring);
                transform.velocity.zero();
                if (target == null && mode == 3) {
                    // Fires only on the update whose delta carries timer across 5996, so at most
                    // once until copyFrom resets it.
                    if (timer < 5996 && timer + delta >= 5996) {
                        playHitEffects();
                        sprite.restart();
                        sprite.setAnimation(1, false);
                        GameUtil.fireShot(animIndex, (byte)shotDelay);
                    }
                    timer += delta;
                }
            }
        }

        if (isCollidable()) {
            GameCanvas.copyVector(transform.acceleration, transform.velocity);
            GameCanvas.scaleVector(transform.acceleration, transform.acceleration, 2048);
        }

        if (sprite.isFinished()) {
            if (sprite.animation == 1) {
                if (mode != 3) {
                    status = 1;
                    showing = false;
                    return;
                }
                sprite.setAnimation(0, true);
                GameCanvas.copyVector(transform.velocity, transform.origin);
                GameCanvas.normalizeVector(transform.velocity, transform.velocity);
                // The outward speed is set from the normalised position before the switch to mode
                // 2, which render type 1 then reflects.
                GameCanvas.scaleVector(transform.velocity, transform.velocity, 51200);
                mode = 2;
                return;
            }
            if (sprite.animation != 0) {
                sprite.setAnimation(0, true);
            }
        }
    }

    public final int getHalfSpan() {
        return GameUtil.getSpan() / 2;
    }

    /**
     * A null collision defers to Entity.onHit; otherwise a move starts unless one is already
     * running, though a type-7 collision always restarts it.
     */
    public final void onHit(Entity collision) {
        mode = 8;
        if (collision == null) {
            super.onHit(collision);
        }
        else if (move.target == null || collision.type == 7) {
            move.begin(this, collision);
        }
    }

    /**
     * Mode 1 gives 8, modes 0 and 2 give 1, all other modes give 0.
     */
    public final byte getRenderType() {
        if (mode == 1) {
            return 8;
        }
        if (mode == 2) {
            return 1;
        }
        if (mode == 3) {
            return 0;
        }
        if (mode == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * A missing source counts as type 15, which matches no branch. A Monkey meeting a mode-4 enemy
     * is sent on to GameUtil.anchor while the enemy only hides; any other Monkey or Enemy source
     * flags it with status 1. A type-7 source plays the hit reaction unless damage is 7 outside
     * mode 2.
     */
    public final void onContact(Contact info) {
        int sourceType = 15;
        if (info.sourceActor != null) {
            sourceType = info.sourceActor.type;
        }
        if (sourceType == 4 || sourceType == 2) {
            if (sourceType == 4 && mode == 4) {
                sprite.restart();
                sprite.setAnimation(GameCanvas.frameCounts[sprite.id] - 1, true);
                ((Monkey)info.sourceActor).attach(GameUtil.anchor);
                target = null;
            }
            else {
                status = 1;
            }
            showing = false;
            return;
        }
        if (sourceType == 7) {
            if (info.damage != 7 || mode == 2) {
                sprite.restart();
                sprite.setAnimation(1, true);
                transform.velocity.zero();
                stateTimer = 0;
                stateStep = 0;
                playHitEffects();
            }
        }
    }

    private void playHitEffects() {
        int effect = 0;
        // hitEffect selects effects: 1, 4 and 5 flash the screen white; 2 and 4 shake the camera
        // for 500 ms; 3 and 5 for 1000 ms.
        if (hitEffect == 1 || hitEffect == 4 || hitEffect == 5) {
            effect = 1;
        }
        if (effect != 0) {
            GameCanvas.flashScreen(0xFFFFFF);
        }
        effect = 0;
        if (hitEffect == 4 || hitEffect == 2) {
            effect = 500;
        }
        if (hitEffect == 5 || hitEffect == 3) {
            effect = 1000;
        }
        if (effect != 0) {
            GameCanvas.shakeCamera(effect);
        }
    }

    static {
        contact = new Contact();
    }
	
}
