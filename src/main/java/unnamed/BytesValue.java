/*
 * Wraps a byte array as an EncodableNode that compares by content, hashes through ByteUtils, prints
 * through BytesText and writes itself through the EncodingVisitor under tag 0x12.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class BytesValue extends EncodableNode {
    /**
     * Stored as passed and not copied, so later changes by the caller alter the size, hash and
     * equality.
     */
    public final byte[] bytes;

    public BytesValue(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final int computeSize(boolean tagless) {
        return EncodingVisitor.encodedLength(this.bytes.length, tagless);
    }

    public final int hashCode() {
        return ByteUtils.hash(this.bytes);
    }

    @Override
    public final boolean isEmpty() {
        // Never empty, even for a zero-length array.
        return false;
    }

    @Override
    public final boolean matches(EncodableNode other) {
        if (!(other instanceof BytesValue)) {
            return false;
        }
        BytesValue otherValue = (BytesValue) other;
        return Arrays.equals(this.bytes, otherValue.bytes);
    }

    public final String toString() {
        return BytesText.fromBytes(this.bytes);
    }

    @Override
    public final void encodeTo(EncodingVisitor writer, boolean tagless) throws IOException {
        writer.writeEncoded(0x12, tagless, this.bytes);
    }
}
