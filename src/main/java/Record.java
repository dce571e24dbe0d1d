/**
 * Holds one int value and four byte fields, with no behaviour.
 */
public final class Record {
	public int value;
	public byte type;
	public byte rank;
	public byte level;
	public byte extra;
}
