/**
 * A 2D vector of fixed-point parts with 10 fractional bits.
 */
public final class Vector2 {
    public int x;
    public int y;

    public final void zero() {
        x = 0;
        y = 0;
    }

    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void copy(Vector2 other) {
        x = other.x;
        y = other.y;
    }

    public final int length() {
        // Done in double so large fixed-point parts cannot overflow; the result is truncated.
        return (int) Math.sqrt((double) x * x + (double) y * y);
    }

    // Squared length shifted back by 10, so it compares with a fixed-point value times a pixel count.
    public final int lengthSquared() {
        return (int) (((long) x * x + (long) y * y) >> 10);
    }
}
