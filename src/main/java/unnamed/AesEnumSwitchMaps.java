/*
 * Builds lookup tables that turn each KeyEncoding and DataFormat constant's ordinal into a small
 * case number (HEX and BYTES give 1, BASE64 gives 2), so a switch can branch on these enums
 * through an int array.
 */
package unnamed;

import expo.modules.crypto.aes.enums.DataFormat;
import expo.modules.crypto.aes.enums.KeyEncoding;

public abstract class AesEnumSwitchMaps {
    public static final int[] KEY_ENCODING_CASES;
    public static final int[] DATA_FORMAT_CASES;

    static {
        int[] keyEncodingMap = new int[KeyEncoding.values().length];
        // A constant missing at run time throws NoSuchFieldError, which is caught and skipped; its
        // slot stays 0, the default case.
        try {
            keyEncodingMap[KeyEncoding.HEX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            keyEncodingMap[KeyEncoding.BASE64.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        KEY_ENCODING_CASES = keyEncodingMap;
        int[] dataFormatMap = new int[DataFormat.values().length];
        try {
            dataFormatMap[DataFormat.BYTES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            dataFormatMap[DataFormat.BASE64.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        DATA_FORMAT_CASES = dataFormatMap;
    }
}
