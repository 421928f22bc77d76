package unnamed;

import android.graphics.ColorMatrixColorFilter;

public final class GainmapFilters {
    // Copies alpha into red, green and blue, and makes the result opaque.
    public static final ColorMatrixColorFilter ALPHA_FILTER = new ColorMatrixColorFilter(new float[] {
            0, 0, 0, 1, 0,
            0, 0, 0, 1, 0,
            0, 0, 0, 1, 0,
            0, 0, 0, 0, 255});
}
