package unnamed

import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import java.io.InputStream
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BitmapPoolAdapterTest {
  private val a1 = BitmapPoolAdapter.TYPE_DEFAULT
  private val a2 = BitmapPoolAdapter.TYPE_ITERABLE
  private val a3 = BitmapPoolAdapter.TYPE_IDENTITY

  @Test fun bitmapIsMadeAndRecycledWhenPutBack() {
    val b = a1.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
    assertEquals(listOf(4, 3, Bitmap.Config.ARGB_8888), listOf(b.width, b.height, b.config))
    assertNotSame(b, a1.createNewBitmap(4, 3, Bitmap.Config.ARGB_8888))
    a1.putBitmap(b)
    assertTrue(b.isRecycled)
  }

  @Test fun gsonReadsNumbersAsIntLongOrDouble() {
    val gson = GsonBuilder().setObjectToNumberStrategy(BitmapPoolAdapter.TYPE_NUMBER).create()
    assertEquals(listOf(42, 3000000000L, 1.5, 1000.0), gson.fromJson("[42, 3000000000, 1.5, 1e3]", List::class.java))
  }

  @Test fun nanNeedsLenientReaderAndBadTokensNameThePath() {
    fun read(json: String, lenient: Boolean) =
      a1.readNumber(JsonReader(StringReader("{\"n\": $json}")).apply { isLenient = lenient; beginObject(); nextName() })
    assertEquals(Double.NaN, read("NaN", true))
    assertTrue(assertThrows(MalformedJsonException::class.java) { read("\"NaN\"", false) }.message!!.endsWith("NaN; at path $.n"))
    assertTrue(assertThrows(JsonParseException::class.java) { read("\"abc\"", false) }.message!!.endsWith("abc; at path $.n"))
  }

  @Test fun typeTokensKeepTheirTypes() {
    assertEquals(object : TypeToken<Map<String, Any?>>() {}.type, StringAnyMapType().type)
    assertEquals("com.posthog.internal.PostHogFlagsRequest", PostHogFlagsRequestType().type.typeName)
  }

  @Test fun returnTypesAndResultsByKind() {
    assertEquals(listOf(ReturnKind.JS_TYPED_ARRAY, ReturnKind.JS_TYPED_ARRAY, ReturnKind.ARRAY_BUFFER), listOf(a1, a2, a3).map { it.getReturnType() })
    val x = WrappedResult("v")
    assertEquals(listOf("v", "v", x), listOf(a1, a2, a3).map { it.unwrapResult(x) })
    assertNotSame(a1.createEmptyState(), a1.createEmptyState())
    assertEquals(listOf("l", "r"), a2.toIterable(TreeNode("root", listOf(TreeNode("l"), TreeNode("r")))).toList())
    val sup = ClassDescriptor()
    assertEquals(listOf(sup, null), a1.toIterable(ClassDescriptor(listOf(sup, Classifier()))).toList())
    val list = mutableListOf(1, 2)
    a1.clearList(list)
    assertTrue(list.isEmpty())
    assertSame(emptyList<Any>(), a1.getSubtypes(sup))
  }

  @Test fun decoderLoadsThroughTheRegisteredStreamLoader() {
    val registry = LoaderRegistry()
    registry.register(ModelUrl::class.java, InputStream::class.java) { (it as ModelUrl).url.byteInputStream() }
    val stream = a1.createDecoder(registry).load(Uri.parse("content://pics/1")) as InputStream
    assertEquals("content://pics/1", stream.reader().readText())
  }

  @Test fun requestsAndResults() {
    val uri = Uri.parse("https://u.test/a")
    assertEquals(RequestInfo("https://u.test/a", 1, 2, 3, null, null), BitmapPoolAdapter.buildRequestWithError(RequestSource(uri, 1, 2, 3)))
    val e = RequestSource.Failure("down")
    assertEquals(RequestInfo("https://u.test/a", 1, 2, 3, ErrorDescription("down"), RequestSource.Failure::class.java.name),
      BitmapPoolAdapter.buildRequestWithError(RequestSource(uri, 1, 2, 3, e)))
    assertEquals(UriResource("https://u.test/a"), BitmapPoolAdapter.buildUriResource(RequestSource(uri, 1, 2, 3), uri))
    val entries = listOf(ResultEntry("x"), ResultEntry("y"))
    assertSame(entries, (BitmapPoolAdapter.toResultOrFailure(entries) as SuccessOutcome).value)
    val failed = BitmapPoolAdapter.toResultOrFailure(listOf(ResultEntry("x"), ResultEntry(null))) as FailedOutcome
    assertTrue(failed.failure is UnsupportedOperationException)
  }

  @Test fun registerTypeAdaptersBindsTwoHundredInOrder() {
    val config = TypeAdapterConfig()
    a1.registerTypeAdapters(config)
    assertEquals(200, config.encoders.size)
    assertSame(j59.a, config.encoders[nn9::class.java])
    assertEquals(listOf(nn9::class.java, bs9::class.java, pn9::class.java), config.encoders.keys.take(3))
    assertEquals(wl5::class.java to m19.a, config.encoders.entries.last().toPair())
  }
}
