package unnamed;

/**
 * Takes the metadata of samples whose bytes were already written.
 */
public interface SampleSink {
    // size bytes of samples from timeUs; offset counts the bytes written after them.
    void writeSampleMetadata(long timeUs, int flags, int size, int offset, SampleEncryption encryption);
}
