/*
 * Reads bytes, a single byte or a short from a source, and skips ahead.
 */
package unnamed;

public interface ByteSource {
    long skip(long byteCount);

    int read(int byteCount, byte[] buffer) throws ReadException;

    int readByte() throws ReadException;

    short readShort() throws ReadException;
}
