/*
 * Widens a byte array to text, byte by byte.
 */
package unnamed;

public final class BytesText {
    // One char per byte, 0 to 255.
    public static String fromBytes(byte[] bytes) {
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a byte of -1 into char 255 instead of sign-extending it to
            // 0xFFFF.
            chars[i] = (char) (bytes[i] & 0xff);
        }
        return new String(chars);
    }
}
