/**
 * Position and motion vectors; previous keeps the origin from before the latest step or moveTo,
 * so callers can detect boundary crossings.
 */
public final class Transform {

    public Vector2 origin;
    public Vector2 velocity;
    public Vector2 acceleration;
    public int angle;
    private Vector2 previous;
    private static Vector2 scratch = new Vector2();

    public Transform() {
        origin = new Vector2();
        velocity = new Vector2();
        acceleration = new Vector2();
        previous = new Vector2();
    }

    public final void copyFrom(Transform buffer) {
        GameCanvas.copyVector(buffer.origin, origin);
        GameCanvas.copyVector(buffer.velocity, velocity);
        GameCanvas.copyVector(buffer.acceleration, acceleration);
        GameCanvas.copyVector(buffer.previous, previous);
        // Copies this transform, vectors and angle alike, into the argument.
        buffer.angle = angle;
    }

    public final Vector2 getPrevious() {
        return previous;
    }

    public final void step(int ms) {
        // The old origin is saved before moving, so previous holds the last frame's position.
        GameCanvas.copyVector(previous, origin);

        GameCanvas.scaleVector(scratch, acceleration, ms);
        GameCanvas.addVector(velocity, velocity, scratch);
        // The origin is stepped with velocity after velocity has already been updated, which is
        // semi-implicit integration.
        GameCanvas.scaleVector(scratch, velocity, ms);
        GameCanvas.addVector(origin, origin, scratch);
    }

    public final void moveTo(int x, int y) {
        GameCanvas.copyVector(previous, origin);
        origin.set(x, y);
    }

    public final void reset() {
        origin.zero();
        velocity.zero();
        acceleration.zero();
        previous.zero();
    }
}
