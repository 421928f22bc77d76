package unnamed;

/**
 * Input that can be read ahead without being consumed.
 */
public interface PeekableInput {
    // Copies the next length bytes after the peek position into target at offset, and advances it.
    void peekFully(byte[] target, int offset, int length);

    // Moves the peek position back to the read position.
    void resetPeekPosition();
}
