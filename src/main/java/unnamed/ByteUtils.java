package unnamed;

import java.util.Arrays;

public final class ByteUtils {
    // Hash of the array's content (0 for null).
    public static int hash(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }
}
