/*
 * Reads a count-prefixed run of bytes followed by width and height, each value fetched through
 * GameCanvas.readByteAsShort and narrowed to a byte.
 */
import java.io.DataInputStream;

public final class ByteBlock {
    public byte length;
    public byte[] data;
    public byte width;
    public byte height;

    public ByteBlock() {
        data = null;
    }

    public final void readFrom(DataInputStream stream) {
        length = (byte) GameCanvas.readByteAsShort(stream);
        // A count above 127 narrows to a negative length, and the array creation then throws.
        data = new byte[length];

        for (int i = 0; i < length; i++) {
            data[i] = (byte) GameCanvas.readByteAsShort(stream);
        }

        width = (byte) GameCanvas.readByteAsShort(stream);
        height = (byte) GameCanvas.readByteAsShort(stream);
    }
}
