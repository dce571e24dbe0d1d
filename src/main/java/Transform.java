/**
 * Position and motion vectors; cached keeps the origin from before the latest rotate or translate,
 * so callers can detect boundary crossings.
 */
public final class Transform {

    public Vector2 origin;
    public Vector2 axisX;
    public Vector2 axisY;
    public int angle;
    private Vector2 cached;
    private static Vector2 scratch = new Vector2();

    public Transform() {
        origin = new Vector2();
        axisX = new Vector2();
        axisY = new Vector2();
        cached = new Vector2();
    }

    public final void copyFrom(Transform buffer) {
        GameCanvas.copyVector(buffer.origin, origin);
        GameCanvas.copyVector(buffer.axisX, axisX);
        GameCanvas.copyVector(buffer.axisY, axisY);
        GameCanvas.copyVector(buffer.cached, cached);
        // Copies this transform, vectors and angle alike, into the argument.
        buffer.angle = angle;
    }

    public final Vector2 getCached() {
        return cached;
    }

    public final void rotate(int amount) {
        // The old origin is saved before moving, so cached equals the previous frame's position.
        GameCanvas.copyVector(cached, origin);

        GameCanvas.scaleVector(scratch, axisY, amount);
        GameCanvas.addVector(axisX, axisX, scratch);
        // The origin is stepped with axisX after axisX has already been updated, which is
        // semi-implicit integration.
        GameCanvas.scaleVector(scratch, axisX, amount);
        GameCanvas.addVector(origin, origin, scratch);
    }

    public final void translate(int x, int y) {
        GameCanvas.copyVector(cached, origin);
        origin.set(x, y);
    }

    public final void reset() {
        origin.zero();
        axisX.zero();
        axisY.zero();
        cached.zero();
    }
}
