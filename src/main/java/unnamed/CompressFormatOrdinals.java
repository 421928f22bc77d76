/*
 * Maps Bitmap.CompressFormat ordinals to case numbers, JPEG to 1 and PNG to 2. Any other format
 * stays 0, as does a constant missing at runtime (NoSuchFieldError).
 */
package unnamed;

import android.graphics.Bitmap;

public abstract class CompressFormatOrdinals {
    public static final int[] CASE_BY_ORDINAL;

    static {
        int[] ordinals = new int[Bitmap.CompressFormat.values().length];
        try {
            ordinals[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Bitmap.CompressFormat.PNG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        CASE_BY_ORDINAL = ordinals;
    }
}
