/**
 * An animation id with its six frames; an id of -1 means no animation.
 */
public final class FrameSet {
    /**
     * -1 marks no animation, so the byte must stay signed.
     */
    public byte id;
    /**
     * Always six entries; nothing here resizes the array.
     */
    public byte[] frames = new byte[6];
}
