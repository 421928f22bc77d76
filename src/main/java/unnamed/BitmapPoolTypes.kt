package unnamed

import android.graphics.Bitmap

// The roles BitmapPoolAdapter implements (readNumber's role is Gson's ToNumberStrategy).
interface t7 { fun getReturnType(): qz5 }
interface a61 { fun createEmptyState(): Any; fun onReset(); fun clearState() }
interface md3 { fun unwrapResult(`object`: Any?): Any? }
interface ky5 { fun toIterable(`object`: Any?): Iterable<Any?> }
interface qp1 { fun clearList(`object`: Any?) }

/** A bitmap pool. */
interface c10 {
  fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
  fun createNewBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
  fun putBitmap(bitmap: Bitmap)
  fun onTrimMemory(level: Int)
}

/** Hears of bitmaps a pool lets go. */
interface vo4 { fun onBitmapReleased(pool: c10, bitmap: Bitmap) }
interface t62 { fun createDecoder(multiFactory: LoaderRegistry): ModelLoader }
interface x07 { fun accepts(descriptor: cf4, candidate: xj1): Boolean }
interface pj4 { fun loadNativeLibrary(libraryName: String): Boolean }
interface ye4 { fun transform(resource: wx5, options: pr4): wx5 }
interface d11 {
  fun getDependencies(descriptor: cf4): Collection<Any?>
  fun getDependents(descriptor: cf4): Collection<Any?>
  fun getInterceptors(scope: si4, descriptor: cf4): Collection<Any?>
  fun getSubtypes(descriptor: cf4): Collection<Any?>
}

enum class qz5 { JS_TYPED_ARRAY, ARRAY_BUFFER }

/** A fresh state; a: whether it is empty. */
class su3(@JvmField val a: Boolean)

/** A wrapped result; a() unwraps it. */
class xh5(private val value: Any?) { fun a() = value }

/** A tree node: a() its value, i() its children. */
class zf7(private val value: Any?, private val children: List<zf7> = emptyList()) {
  fun a() = value
  fun i() = children
}

/** A classifier: o() is its type constructor (the classifier itself here), b() its supertypes. */
open class up0(private val supertypes: List<up0> = emptyList()) {
  fun o() = this
  fun b() = supertypes
}

/** A class descriptor. */
class cf4(supertypes: List<up0> = emptyList()) : up0(supertypes)

object dk3 {
  /** A supertype's class descriptor, or null when it is no class. */
  @JvmField val m0 = { type: up0 -> type as? cf4 }
}

class xj1
class wx5
class pr4
class si4

/** Hands a model to the inner loader as a bs2 of the model's URL text. */
class yc7(private val inner: ModelLoader) : ModelLoader {
  override fun load(model: Any): Any? = inner.load(bs2(model.toString()))
}

/** A URL given as text. */
class bs2(@JvmField val url: String)

/** Where a request came from: b its URL, h, i and g passed on as they are, p its error if any. */
class k63(val b: Any, val h: Any?, val i: Any?, val g: Any?, val p: Failure? = null) {
  /** An error that gives its description. */
  open class Failure(message: String?) : Exception(message) { fun b() = f80(message) }
}

/** An error's description: its message. */
data class f80(val message: String?)

/** A request: the URL text, the source's h, i and g, and its error's description and class name. */
data class w00(
  val url: String, val h: Any?, val i: Any?, val g: Any?, val error: f80?, val errorClass: String?,
)

/** A resource named by its URI text. */
data class ge6(val uri: String)

/** An entry; b its value, if any. */
class m64(@JvmField val b: Any?)

/** A result: a j69 holds a value, a v63 a failure. */
abstract class ov3

class j69(@JvmField val a: Any?) : ov3() {
  companion object { @JvmStatic fun b(value: Any?) = j69(value) }
}

class v63 : ov3() {
  /** The failure, once l has set it. */
  @JvmField var a: Throwable? = null
  fun l(failure: Throwable) { a = failure }
}
