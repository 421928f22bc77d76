package unnamed;

import java.io.IOException;

/**
 * Encodes nodes into a byte array from an offset: a tag byte, left out when tagless, then always the
 * length (one byte below 128, else 0x80 | n and n big-endian bytes) and the content.
 */
public abstract class EncodingVisitor {
    public final byte[] buffer;
    public int position; // index of the next byte written

    public EncodingVisitor(int offset, byte[] buffer) {
        this.position = offset;
        this.buffer = buffer;
    }

    // The visitor nested content is encoded with.
    public abstract EncodingVisitor self();

    public abstract void visitAll(EncodableNode[] nodes) throws IOException;

    public abstract void visitChildren(EncodableElement[] elements) throws IOException;

    public abstract void visitOne(EncodableNode node) throws IOException;

    public static int encodedLength(int length, boolean tagless) {
        return (tagless ? 0 : 1) + lengthBytes(length) + length;
    }

    static int lengthBytes(int length) {
        int n = 1;
        if (length > 127) {
            for (int v = length; v != 0; v >>>= 8) {
                n++;
            }
        }
        return n;
    }

    public final void writeEncoded(int tag, boolean tagless, byte[] bytes) {
        if (!tagless) {
            buffer[position++] = (byte) tag;
        }
        int n = lengthBytes(bytes.length) - 1;
        buffer[position++] = (byte) (n == 0 ? bytes.length : 0x80 | n);
        while (n > 0) {
            buffer[position++] = (byte) (bytes.length >>> (8 * --n));
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }
}
