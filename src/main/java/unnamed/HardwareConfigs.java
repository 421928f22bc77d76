package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class HardwareConfigs {
    // Whether the options ask for HARDWARE bitmaps.
    public static boolean isHardware(BitmapFactory.Options options) {
        return options.inPreferredConfig == Bitmap.Config.HARDWARE;
    }
}
