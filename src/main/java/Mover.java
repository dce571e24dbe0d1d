/**
 * Carries an actor from where it stood at begin to its target's position; progress runs from 0 to
 * exactly 1024 over DURATION ms.
 */
public final class Mover {
    private static final int DURATION = 250;

    public Entity target;
    public int progress;
    private Vector2 from = new Vector2();

    public final void begin(Entity self, Entity target) {
        from.copy(self.transform.origin);
        this.target = target;
        progress = 0;
    }

    public final void update(int ms) {
        // Step in 1024ths of DURATION: 50 ms adds 204, and approach stops it at 1024.
        progress = GameCanvas.approach(progress, (ms << 10) / DURATION, 1024);
    }

    public final void apply(int fraction, Vector2 out) {
        // The target is read when applied, so the move ends where the target is now.
        Vector2 to = target.transform.origin;
        out.set(from.x + (int) ((long) (to.x - from.x) * fraction >> 10),
                from.y + (int) ((long) (to.y - from.y) * fraction >> 10));
    }
}
