package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Reads the header of an image stream; a stream that supports mark is reset afterwards.
public final class ImageHeaderReader {
    private final InputStream in;

    public ImageHeaderReader(InputStream in) {
        this.in = in;
    }

    // Whether the stream is a JPEG with an APP2 "MPF" (multi-picture) segment before its image data.
    public boolean hasGainmapHint() throws IOException {
        boolean marked = in.markSupported();
        if (marked) {
            in.mark(Integer.MAX_VALUE);
        }
        try {
            DataInputStream data = new DataInputStream(in);
            if (data.readUnsignedShort() != 0xFFD8) {
                return false;
            }
            while (true) {
                if (data.readUnsignedByte() != 0xFF) {
                    return false;
                }
                int marker = data.readUnsignedByte();
                while (marker == 0xFF) {
                    marker = data.readUnsignedByte();
                }
                // Start of scan or end of image: no more header segments.
                if (marker == 0xDA || marker == 0xD9) {
                    return false;
                }
                int length = data.readUnsignedShort() - 2;
                if (marker == 0xE2 && length >= 4) {
                    byte[] id = new byte[4];
                    data.readFully(id);
                    if (id[0] == 'M' && id[1] == 'P' && id[2] == 'F' && id[3] == 0) {
                        return true;
                    }
                    length -= 4;
                }
                data.skipNBytes(length);
            }
        } finally {
            if (marked) {
                in.reset();
            }
        }
    }
}
