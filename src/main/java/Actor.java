/**
 * The base actor: its type (4 Monkey, 2 Enemy, 10 Bonus, 7 the anchor) and where it is on the
 * screen.
 */
public class Actor {
    public int type;
    /**
     * Canvas pixels; Entity.tick sets them from the fixed-point origin.
     */
    public int screenX;
    public int screenY;
}
