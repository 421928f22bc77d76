package unnamed;

public interface ByteSource {
    long skip(long j);

    /**
     * The count comes before the buffer.
     */
    int read(int byteCount, byte[] buffer) throws ReadException;

    int readByte() throws ReadException;

    short readShort() throws ReadException;
}
