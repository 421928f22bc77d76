/*
 * Exercises image decoding, display corner lookup, repeat-mode parsing, fetcher creation and URI
 * loading under Robolectric, building every input in memory. The image tests compress a blank 6×4
 * bitmap. They feed its bytes to the decoder and, through a second stream, to an
 * ImageHeaderReader, so the header is read apart from the stream being decoded. The test that
 * fakes Build.VERSION.SDK_INT restores it in a finally block, because the field is static and
 * would otherwise leak into later tests.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.hardware.display.DisplayManagerGlobal
import android.net.Uri
import android.os.Build
import android.view.Display
import android.view.DisplayAdjustments
import android.view.DisplayInfo
import android.view.RoundedCorner
import android.view.RoundedCorners
import com.facebook.react.bridge.JavaOnlyMap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.util.concurrent.Executors
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ImagePipelineTest {
  /**
   * Returns the compressed bytes of a 6×4 ARGB_8888 bitmap at quality 90. `also` keeps the stream
   * as the value, so toByteArray runs only after compress has written to it.
   */
  private fun encode(format: Bitmap.CompressFormat) = ByteArrayOutputStream().also {
    Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(format, 90, it)
  }.toByteArray()

  /**
   * Wraps the bytes in a fresh stream on every call, so the same array can be decoded more than
   * once.
   */
  private fun decode(bytes: ByteArray, opts: BitmapFactory.Options, reader: ImageHeaderReader) =
    GainmapBitmapDecoder.decodeBitmapWithGainmap(ByteArrayInputStream(bytes), opts, reader)

  @Test fun decodesPngAndJpeg() {
    for (format in listOf(Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.JPEG)) {
      val bytes = encode(format)
      val opts = BitmapFactory.Options()
      val bitmap = decode(bytes, opts, ImageHeaderReader(ByteArrayInputStream(bytes)))
      assertEquals(6 to 4, bitmap.width to bitmap.height)
      // Options start at ARGB_8888, so this shows the decoder hands back the options with the
      // config it found.
      assertEquals(Bitmap.Config.ARGB_8888, opts.inPreferredConfig)
    }
  }

  @Test fun android14HardwareDecodesMpfJpegInSoftware() {
    val jpeg = encode(Bitmap.CompressFormat.JPEG)
    // An APP2 segment holding the MPF identifier, put right after the start of image
    val mpf = jpeg.copyOfRange(0, 2) + byteArrayOf(-1, -30, 0, 8, 77, 80, 70, 0, 0, 0) + jpeg.copyOfRange(2, jpeg.size)
    val sdk = Build.VERSION.SDK_INT
    // Pretends to run on API 34. The value saved above is put back in the finally block.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 34)
    try {
      val opts = BitmapFactory.Options().apply { inPreferredConfig = Bitmap.Config.HARDWARE }
      // The configs asked for while the stream is read
      val seen = mutableListOf<Bitmap.Config>()
      val input = object : FilterInputStream(ByteArrayInputStream(mpf)) {
        // Records inPreferredConfig at each bulk read, so the test can see which config was in
        // effect while the decoder consumed the stream.
        override fun read(b: ByteArray, off: Int, len: Int) = super.read(b, off, len).also { seen += opts.inPreferredConfig }
      }
      val bitmap = GainmapBitmapDecoder.decodeBitmapWithGainmap(input, opts, ImageHeaderReader(ByteArrayInputStream(mpf)))
      // The first read happens under ARGB_8888, which shows the decoder swaps HARDWARE for a
      // software config while reading an MPF JPEG. The next two asserts show the bitmap still
      // comes back as HARDWARE and the options hold HARDWARE again.
      assertEquals(Bitmap.Config.ARGB_8888, seen.first())
      assertEquals(Bitmap.Config.HARDWARE, bitmap.config)
      assertEquals(Bitmap.Config.HARDWARE, opts.inPreferredConfig)
      // A header reader whose stream throws on every read. Decoding still returns the 6-wide
      // bitmap, so a failed header read does not stop the decode.
      val failing = ImageHeaderReader(object : InputStream() { override fun read(): Int = throw java.io.IOException() })
      assertEquals(6, decode(mpf, opts, failing).width)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  @Test fun roundedCorner() {
    // Robolectric's default display reports no rounded corners, so the lookup yields null.
    assertNull(RoundedCornerCompat.roundedCorner(ShadowDisplay.getDefaultDisplay(), RoundedCorner.POSITION_TOP_LEFT))
    val info = DisplayInfo()
    info.roundedCorners = RoundedCorners(RoundedCorner(0, 10, 10, 10), RoundedCorner(1, 20, 80, 20), RoundedCorner(2), RoundedCorner(3))
    // Builds a Display straight from the DisplayInfo, with id 99, so the lookup sees the corners
    // set above.
    val display = Display(DisplayManagerGlobal.getInstance(), 99, info, null as DisplayAdjustments?)
    val corner = RoundedCornerCompat.roundedCorner(display, RoundedCorner.POSITION_TOP_RIGHT)
    // POSITION_TOP_RIGHT is 1, so the corner built with radius 20 and center (80, 20) is the one
    // returned.
    assertEquals(listOf(1, 20, Point(80, 20)), listOf(corner.position, corner.radius, corner.center))
  }

  @Test fun parseRepeatMode() {
    val map = JavaOnlyMap("a", "round", "b", "Round", "c", 3)
    assertEquals(RepeatMode.Round, ImageRepeatParser.parseRepeatMode(map, "a"))
    // Matching is case-sensitive ("Round" gives null), a non-string value gives null, and a
    // missing key gives null.
    assertEquals(listOf(null, null, null), listOf("b", "c", "d").map { ImageRepeatParser.parseRepeatMode(map, it) })
  }

  @Test fun createFetcherTwice() {
    val executor = Executors.newSingleThreadExecutor()
    val runner = object : TaskRunner {}
    val input = object : FetchInput {}
    // The arguments are positional: only the context, the false flag, the executor source and the
    // task runner are given.
    val ctx = RequestFactoryContext(RuntimeEnvironment.getApplication(), null, null, null, null, false,
      DefaultExecutorSource(executor), runner, null, null, null, null, null, null, null)
    val a = ctx.createFetcher(input, true, null)
    val b = ctx.createFetcher(input, false, null)
    // Each call makes a new fetcher, and both share the executor taken from the source.
    assertNotSame(a, b)
    assertEquals(listOf(executor, runner, input, true), listOf(a.executor, a.taskRunner, a.input, a.flag))
    assertSame(executor, b.executor)
    // Stops the single worker thread so the test leaves no live executor behind.
    executor.shutdown()
  }

  @Test fun uriFetcherAndPoint() {
    val registry = LoaderRegistry()
    registry.register(Uri::class.java, InputStream::class.java) { "stream of $it" }
    // The fetcher loads through the loader registered for Uri to InputStream, so it returns the
    // lambda's text for the given URI.
    val fetcher = ExpoRuntimeFactory.INSTANCE.createUriFetcher(registry)
    assertEquals("stream of content://a/b", fetcher.load("content://a/b"))
    val point = ExpoRuntimeFactory.INSTANCE.toPointF(PointData().apply { x = 1.5f; y = -2f }, 0)
    assertEquals(PointF(1.5f, -2f), point)
  }
}
