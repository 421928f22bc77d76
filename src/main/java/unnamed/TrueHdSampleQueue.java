/*
 * Groups consecutive samples into chunks of up to 16 and writes one metadata entry per chunk to a
 * SampleSink, using the first sample's time and flags, the summed chunk sizes and the last
 * sample's size. Samples are ignored until sniffHeader has matched the expected header bytes.
 * outputChunk also flushes a partial chunk and resets the count.
 */
package unnamed;

public final class TrueHdSampleQueue {
    public final byte[] headerBuffer = new byte[10];
    public boolean formatDetected;
    public int sampleCount;
    public long startTimeUs;
    public int startFlags;
    public int bufferedSize;
    public int lastSampleSize;

    public final void outputChunk(SampleSink sampleStream, SampleEncryption output) {
        if (this.sampleCount > 0) {
            sampleStream.writeSampleMetadata(this.startTimeUs, this.startFlags, this.bufferedSize, this.lastSampleSize, output);
            this.sampleCount = 0;
        }
    }

    public final void queueSample(SampleSink sampleStream, long timeUs, int flags, int chunkSize, int sampleSize, SampleEncryption output) {
        // The last sample size must not exceed chunkSize + sampleSize; otherwise StateChecks
        // receives false with the contiguity message.
        boolean valid = this.lastSampleSize <= chunkSize + sampleSize;
        StateChecks.check("TrueHD chunk samples must be contiguous in the sample queue.", valid);
        if (this.formatDetected) {
            int count = this.sampleCount;
            this.sampleCount = count + 1;
            // The first sample of a chunk sets its time and flags and restarts the size total;
            // e.g. chunks of 100, 120 and 80 bytes give bufferedSize 300.
            if (count == 0) {
                this.startTimeUs = timeUs;
                this.startFlags = flags;
                this.bufferedSize = 0;
            }
            this.bufferedSize += chunkSize;
            this.lastSampleSize = sampleSize;
            // The sixteenth sample triggers a flush, so the count never exceeds 16.
            if (this.sampleCount >= 16) {
                outputChunk(sampleStream, output);
            }
        }
    }

    public final void sniffHeader(PeekableInput input) {
        if (!this.formatDetected) {
            byte[] header = this.headerBuffer;
            // Peeks 10 bytes and rewinds, leaving the read position unchanged; a match needs bytes
            // 4 to 6 and the top seven bits of byte 7 to equal fixed values.
            input.peekFully(header, 0, 10);
            input.resetPeekPosition();
            int format = -1;
            if (header[4] == -8 && header[5] == 114 && header[6] == 111) {
                byte b = header[7];
                if ((b & 254) == 186) {
                    format = (b & 255) == 187 ? 1 : 0;
                    format = 40 << ((header[format != 0 ? 9 : 8] >> 4) & 7);
                }
            }
            // Once formatDetected is set, later calls skip the peek entirely.
            if (format != -1) {
                this.formatDetected = true;
            }
        }
    }
}
