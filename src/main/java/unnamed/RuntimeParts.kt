// Parts of ExpoRuntimeFactory's runtime creation, value wrapping and small callbacks.
package unnamed

import android.graphics.PointF
import com.facebook.react.bridge.ReactApplicationContext
import io.github.expo.modules.v2.react.ReactRuntime
import java.util.Collections

/** Links the React context to the modules runtime; listener is set once the runtime exists. */
class ContextBridge(@JvmField val context: ReactApplicationContext) {
  @JvmField var listener: RuntimeListener? = null
}

/** Gives the runtime a bridge belongs to; id numbers the shared callback body (9: the runtime). */
class RuntimeListener(@JvmField val id: Int, @JvmField val runtime: ReactRuntime) : () -> ReactRuntime {
  override fun invoke() = runtime
}

// The callbacks ExpoRuntimeFactory implements.
interface UriFetcherFactory { fun createUriFetcher(registry: LoaderRegistry): ModelLoader }
interface ExecutorProvider { fun provideExecutor(locator: ServiceLocator): Any? }
interface WritableArrayConverter {
  fun toWritableArray(value: Any?): Any?
  fun toValue(javaValue: Any?): ValueWrapper
}
interface SinkListener {
  fun begin(sink: Sink)
  fun end(sink: Sink)
}
interface Unwrapper { fun apply(value: Any?): Any? }
interface SetFactory { fun createLinkedSet(): Any }
interface PointConverter { fun toPointF(point: PointData, index: Int): PointF }
interface ReturnTypeProvider { fun getReturnType(): ReturnKind }
/** Hears of classes with unresolved supertypes (collect) and members without a visibility. */
interface DescriptorChecker {
  fun collect(type: ClassType, unresolvedSupertypes: ArrayList<*>)
  fun checkDescriptor(descriptor: ErrorDescriptor?)
}

fun interface Sink { fun finish() }
enum class ReturnKind { INT_ARRAY, JS_TYPED_ARRAY, ARRAY_BUFFER }
/** A member whose visibility could not be inferred. */
interface ErrorDescriptor

/** Finds services by qualifier and type. */
fun interface ServiceLocator { fun resolve(key: ServiceKey): Any? }
/** A service's key: the qualifier annotation and the service type. */
data class ServiceKey(val qualifier: Class<*>, val type: Class<*>)
/** Qualifies the executor for background work. */
annotation class ExecutorTag

/** A list value as JavaScript reads it. */
class ValueWrapper(@JvmField val list: List<*>)
object ReadOnlyLists {
  @JvmStatic fun of(list: List<*>) = ValueWrapper(Collections.unmodifiableList(list))
}

/** A class by its fully qualified name. */
data class ClassType(val fqName: String) {
  fun readOnlyVariant(info: ReadOnlyInfo) = ClassType(info.fqName)
  override fun toString() = fqName
}
data class TypeKey(val fqName: String)
/** The read-only variant of a mutable collection class. */
class ReadOnlyInfo(@JvmField val fqName: String)
object TypeKeys { @JvmStatic fun toKey(type: ClassType) = TypeKey(type.fqName) }
object ClassDescriptors { @JvmStatic fun descriptorOf(type: ClassType) = type }
object ReadOnlyRegistry {
  @JvmField val packageName = "kotlin.collections"
  /** Each mutable collection class of packageName, to its read-only variant. */
  @JvmField val readOnlyMap = listOf("Iterable", "Iterator", "Collection", "List", "ListIterator", "Set", "Map")
    .associate { TypeKey("$packageName.Mutable$it") to ReadOnlyInfo("$packageName.$it") }
}
object IllegalArguments {
  @JvmStatic fun fail(value: Any?, suffix: String, prefix: String): Nothing = throw IllegalArgumentException(prefix + value + suffix)
}

/** A constant as the module metadata holds it; value is its Java value. */
abstract class ValueNode(@JvmField val value: Any?) {
  override fun toString() = value.toString()
}
class ByteValue(value: Byte) : ValueNode(value)
class ShortValue(value: Short) : ValueNode(value)
class IntValue(value: Int) : ValueNode(value)
class LongValue(value: Long) : ValueNode(value)
class CharValue(value: Char) : ValueNode(value)
/** A Float, Double or Boolean constant. */
class ScalarValue(value: Any) : ValueNode(value)
class StringValue(value: String) : ValueNode(value)
class NullValue(value: Nothing?) : ValueNode(value)
/** An array constant; type is its array type, or an ElementFactory that makes it from a resolver. */
open class ArrayNode(elements: List<ValueNode>, @JvmField val type: Any) : ValueNode(elements)
/** An array constant whose type was resolved when it was made. */
class CollectionNode(elements: List<ValueNode>, type: Any) : ArrayNode(elements, type)

enum class PrimitiveType { BOOLEAN, CHAR, BYTE, SHORT, INT, FLOAT, LONG, DOUBLE }

/** Gives the array type of a primitive element type. */
fun interface TypeResolver {
  fun resolve(type: PrimitiveType): Any
  fun getResolver(): TypeResolver = this
}

/** Makes the array type of elementType from a resolver; id numbers the shared callback body (11). */
class ElementFactory(@JvmField val id: Int, @JvmField val elementType: PrimitiveType) : (TypeResolver) -> Any {
  override fun invoke(resolver: TypeResolver) = resolver.getResolver().resolve(elementType)
}
