package unnamed;

import java.io.IOException;

/**
 * A ByteSource could not give the bytes asked for.
 */
public final class ReadException extends IOException {
    public ReadException(String message) {
        super(message);
    }
}
