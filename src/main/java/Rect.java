/**
 * Holds left, top, right and bottom edges plus an integer id.
 */
public final class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int id;
}
