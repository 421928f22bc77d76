package unnamed

import android.graphics.Bitmap

// The roles BitmapPoolAdapter implements (readNumber's role is Gson's ToNumberStrategy).
interface StateFactory { fun createEmptyState(): Any; fun onReset(); fun clearState() }
interface ResultUnwrapper { fun unwrapResult(`object`: Any?): Any? }
interface IterableConverter { fun toIterable(`object`: Any?): Iterable<Any?> }
interface ListClearer { fun clearList(`object`: Any?) }

/** A bitmap pool. */
interface BitmapPool {
  fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
  fun createNewBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap
  fun putBitmap(bitmap: Bitmap)
  fun onTrimMemory(level: Int)
}

/** Hears of bitmaps a pool lets go. */
interface BitmapReleaseListener { fun onBitmapReleased(pool: BitmapPool, bitmap: Bitmap) }
interface ModelLoaderFactory { fun createDecoder(multiFactory: LoaderRegistry): ModelLoader }
interface CandidateFilter { fun accepts(descriptor: ClassDescriptor, candidate: Candidate): Boolean }
interface NativeLibraryLoader { fun loadNativeLibrary(libraryName: String): Boolean }
interface ResourceTransformation { fun transform(resource: Resource, options: TransformOptions): Resource }
interface DescriptorRelations {
  fun getDependencies(descriptor: ClassDescriptor): Collection<Any?>
  fun getDependents(descriptor: ClassDescriptor): Collection<Any?>
  fun getInterceptors(scope: InterceptorScope, descriptor: ClassDescriptor): Collection<Any?>
  fun getSubtypes(descriptor: ClassDescriptor): Collection<Any?>
}

/** A fresh state; empty: whether it is empty. */
class FreshState(@JvmField val empty: Boolean)

/** A wrapped result. */
class WrappedResult(private val value: Any?) { fun unwrap() = value }

/** A tree node: its value and its children. */
class TreeNode(private val value: Any?, private val children: List<TreeNode> = emptyList()) {
  fun value() = value
  fun children() = children
}

/** A classifier: its type constructor (the classifier itself here) and its supertypes. */
open class Classifier(private val supertypes: List<Classifier> = emptyList()) {
  fun typeConstructor() = this
  fun supertypes() = supertypes
}

/** A class descriptor. */
class ClassDescriptor(supertypes: List<Classifier> = emptyList()) : Classifier(supertypes)

object Descriptors {
  /** A supertype's class descriptor, or null when it is no class. */
  @JvmField val classDescriptorOf = { type: Classifier -> type as? ClassDescriptor }
}

class Candidate
class Resource
class TransformOptions
class InterceptorScope

/** Hands a model to the inner loader as a ModelUrl of the model's URL text. */
class UrlModelLoader(private val inner: ModelLoader) : ModelLoader {
  override fun load(model: Any): Any? = inner.load(ModelUrl(model.toString()))
}

/** A URL given as text. */
class ModelUrl(@JvmField val url: String)

/** Where a request came from: its URI, h, i and g passed on as they are, and its error if any. */
class RequestSource(val uri: Any, val h: Any?, val i: Any?, val g: Any?, val error: Failure? = null) {
  /** An error that gives its description. */
  open class Failure(message: String?) : Exception(message) { fun description() = ErrorDescription(message) }
}

/** An error's description: its message. */
data class ErrorDescription(val message: String?)

/** A request: the URL text, the source's h, i and g, and its error's description and class name. */
data class RequestInfo(
  val url: String, val h: Any?, val i: Any?, val g: Any?, val error: ErrorDescription?, val errorClass: String?,
)

/** A resource named by its URI text. */
data class UriResource(val uri: String)

/** An entry and its value, if any. */
class ResultEntry(@JvmField val value: Any?)

/** A result: a SuccessOutcome holds a value, a FailedOutcome a failure. */
abstract class Outcome

class SuccessOutcome(@JvmField val value: Any?) : Outcome() {
  companion object { @JvmStatic fun of(value: Any?) = SuccessOutcome(value) }
}

class FailedOutcome : Outcome() {
  /** The failure, once fail has set it. */
  @JvmField var failure: Throwable? = null
  fun fail(failure: Throwable) { this.failure = failure }
}
