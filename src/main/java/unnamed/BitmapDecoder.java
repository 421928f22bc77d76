/*
 * Contract for a named image decoder: it tests whether it can handle encoded data or a source at a
 * size, decodes into a DecodedImage in a color space, and releases encoded data.
 */
package unnamed;

import android.graphics.ColorSpace;

public interface BitmapDecoder {
    String getName();

    DecodedImage decode(ImageSource source, DecodeRequest imageRequest, TargetSize size, DecodeOptions options, ColorSpace colorSpace);

    boolean canHandle(EncodedData encodedImage);

    boolean canDecodeFrom(ImageSource source, TargetSize size, DecodeOptions options);

    void release(EncodedData encodedImage);
}
