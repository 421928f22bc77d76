package unnamed;

/**
 * How a run of samples is encrypted; passed through with their metadata.
 */
public final class SampleEncryption {
    public final byte[] keyId; // key the samples are encrypted with

    public SampleEncryption(byte[] keyId) {
        this.keyId = keyId;
    }
}
