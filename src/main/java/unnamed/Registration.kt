// Field descriptors that ProviderRegistration and NullSafeCallback build when loaded, and the
// small types of their callbacks.
package unnamed

/** Marks a descriptor as a tagged field. */
annotation class FieldTag

/** A field descriptor being built: its tag value, the annotation types and the indexes given. */
open class FieldTagValue(@JvmField val value: Int) {
  @JvmField val annotations = LinkedHashSet<Class<*>>()
  @JvmField val indexes = ArrayList<Int>()
}
class TagSeed(value: Int) : FieldTagValue(value)

object FieldDescriptors {
  /** Every descriptor registered, in order. */
  @JvmField val registered = ArrayList<FieldTagValue>()
  @JvmStatic fun <T : FieldTagValue> annotate(type: Class<*>, descriptor: T) = descriptor.apply { annotations += type }
  @JvmStatic fun <T : FieldTagValue> withIndex(descriptor: T, index: Int) = descriptor.apply { indexes += index }
  @JvmStatic fun register(descriptor: FieldTagValue) = descriptor.also { registered += it }
}

/** The same building under other names. */
object AnnotationSpecs {
  /** Every descriptor built, in order. */
  @JvmField val built = ArrayList<FieldTagValue>()
  @JvmStatic fun <T : FieldTagValue> annotate(type: Class<*>, descriptor: T) = FieldDescriptors.annotate(type, descriptor)
  @JvmStatic fun <T : FieldTagValue> indexed(descriptor: T, index: Int) = FieldDescriptors.withIndex(descriptor, index)
  @JvmStatic fun build(descriptor: FieldTagValue) = descriptor.also { built += it }
}

interface EncoderContext
fun interface ResultCallback { fun onResult(owner: Any?, result: Any?) }
interface ResultHolder

/** A key known by its name; id tells keys of one name apart. */
data class NamedKey(val name: String, val id: Int)
