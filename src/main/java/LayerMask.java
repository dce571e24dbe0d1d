/**
 * Up to eight mask values, of which count are in use.
 */
public final class LayerMask {
    public byte[] values = new byte[8];
    /**
     * Entries of values from count on are not in use.
     */
    public byte count;
}
