/*
 * Decodes a bitmap from a stream, with a special path on Android 14 (exactly UPSIDE_DOWN_CAKE)
 * when a hardware bitmap is requested and the header hints at a gainmap. On that path it decodes
 * in software as ARGB_8888, replaces an ALPHA_8 gainmap with an ARGB_8888 one carrying the same
 * parameters, copies the result to a HARDWARE bitmap and recycles the software one. Every other
 * case goes straight to BitmapFactory.decodeStream.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Gainmap;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public abstract class GainmapBitmapDecoder {
    public static Bitmap decodeBitmapWithGainmap(InputStream input, BitmapFactory.Options options, ImageHeaderReader headerReader) {
        Bitmap bitmap = null;
        // The equality test limits this path to that one release; other releases, non-hardware
        // configs or images without the hint take the direct decode at the end.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE && HardwareConfigs.isHardware(options) && isLikelyToContainGainmap(headerReader)) {
            checkHardwareRequested(options);
            // Decode in software first; the result is copied to a hardware bitmap afterwards
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                // options belongs to the caller, so inPreferredConfig is changed in place and set
                // back to HARDWARE in finally, whether decoding succeeds, returns null or throws.
                bitmap = BitmapFactory.decodeStream(input, null, options);
                if (bitmap != null) {
                    // The returned bitmap is a separate hardware copy, so recycling the software
                    // bitmap in finally leaves it intact.
                    return applyGainmapCopy(bitmap);
                }
                return null;
            } finally {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                options.inPreferredConfig = Bitmap.Config.HARDWARE;
            }
        }
        return BitmapFactory.decodeStream(input, null, options);
    }

    // Expects the hardware config to still be requested
    private static void checkHardwareRequested(BitmapFactory.Options options) {
        // The finally block restores HARDWARE, which matches the caller's options only if HARDWARE
        // was what they asked for.
        ArgumentChecks.check("", options.inPreferredConfig == Bitmap.Config.HARDWARE);
    }

    public static boolean isLikelyToContainGainmap(ImageHeaderReader headerReader) {
        try {
            // An IOException while reading the header counts as no gainmap, sending the image down
            // the direct decode path; both outcomes are logged at VERBOSE under the
            // GlideBitmapFactory tag.
            boolean containsGainmap = headerReader.hasGainmapHint();
            if (Log.isLoggable("GlideBitmapFactory", Log.VERBOSE)) {
                Log.v("GlideBitmapFactory", "isLikelyToContainGainmap=" + containsGainmap);
            }
            return containsGainmap;
        } catch (IOException e) {
            if (Log.isLoggable("GlideBitmapFactory", Log.VERBOSE)) {
                Log.v("GlideBitmapFactory", "isLikelyToContainGainmap failed", e);
            }
            return false;
        }
    }

    /**
     * Only an ALPHA_8 gainmap is replaced before the copy; a bitmap without a gainmap, or with
     * another gainmap config, is copied as is, and the copy is immutable.
     */
    public static Bitmap applyGainmapCopy(Bitmap src) {
        Gainmap srcGainmap = src.getGainmap();
        if (srcGainmap != null) {
            Bitmap.Config gainmapConfig = srcGainmap.getGainmapContents().getConfig();
            if (gainmapConfig == Bitmap.Config.ALPHA_8) {
                srcGainmap = workaroundInvalidAlpha8Gainmap(srcGainmap);
                src.setGainmap(srcGainmap);
            }
        }
        return src.copy(Bitmap.Config.HARDWARE, false);
    }

    private static Gainmap workaroundInvalidAlpha8Gainmap(Gainmap srcGainmap) {
        Gainmap proxiedGainmap;
        Bitmap alpha8Bitmap = srcGainmap.getGainmapContents();
        if (alpha8Bitmap.getConfig() == Bitmap.Config.ALPHA_8) {

            ArgumentChecks.check("", alpha8Bitmap.getConfig() == Bitmap.Config.ALPHA_8);
            // Draws the single-channel contents into a same-size ARGB_8888 bitmap through
            // GainmapFilters.ALPHA_FILTER; setBitmap(null) then detaches the canvas from the new
            // bitmap.
            Bitmap rgbaBitmap = Bitmap.createBitmap(alpha8Bitmap.getWidth(), alpha8Bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rgbaBitmap);
            Paint transformPaint = new Paint();
            transformPaint.setColorFilter(GainmapFilters.ALPHA_FILTER);
            canvas.drawBitmap(alpha8Bitmap, 0.0f, 0.0f, transformPaint);
            canvas.setBitmap(null);

            proxiedGainmap = new Gainmap(rgbaBitmap);

            // The new Gainmap is built from the contents alone, so the three-channel ratio, gamma
            // and epsilon values and both display ratios are copied from the source one by one.
            float[] ratioMin = srcGainmap.getRatioMin();
            proxiedGainmap.setRatioMin(ratioMin[0], ratioMin[1], ratioMin[2]);
            float[] ratioMax = srcGainmap.getRatioMax();
            proxiedGainmap.setRatioMax(ratioMax[0], ratioMax[1], ratioMax[2]);
            float[] gamma = srcGainmap.getGamma();
            proxiedGainmap.setGamma(gamma[0], gamma[1], gamma[2]);
            float[] epsilonSdr = srcGainmap.getEpsilonSdr();
            proxiedGainmap.setEpsilonSdr(epsilonSdr[0], epsilonSdr[1], epsilonSdr[2]);
            float[] epsilonHdr = srcGainmap.getEpsilonHdr();
            proxiedGainmap.setEpsilonHdr(epsilonHdr[0], epsilonHdr[1], epsilonHdr[2]);
            proxiedGainmap.setDisplayRatioForFullHdr(srcGainmap.getDisplayRatioForFullHdr());
            proxiedGainmap.setMinDisplayRatioForHdrTransition(srcGainmap.getMinDisplayRatioForHdrTransition());
        } else {
            proxiedGainmap = srcGainmap;
        }
        return proxiedGainmap;
    }
}
