// The small Kotlin type model that type alias expansion (ExpoRuntimeFactory.expandType) works on.
package unnamed

import java.util.concurrent.ConcurrentHashMap

class Name(@JvmField val identifier: String) {
  override fun toString() = identifier
}
open class NamedDescriptor(name: String) {
  val name = Name(name)
  override fun toString() = name.identifier
}
/** A class, type parameter or type alias: what a type constructor declares. */
open class ClassifierDescriptor(name: String) : NamedDescriptor(name)
class TypeParameter(name: String, val variance: Variance) : ClassifierDescriptor(name) {
  fun getOriginal() = this
}
/** typealias name<parameters> = expandedType; expandedType is set after, so an alias can name itself. */
class TypeAliasDescriptor(name: String, parameters: List<TypeParameter>) : ClassifierDescriptor(name) {
  @JvmField val typeConstructor = AliasTypeConstructor(parameters, this)
  lateinit var expandedType: SimpleKotlinType
}

open class TypeConstructor(val parameters: List<TypeParameter>, val declarationDescriptor: ClassifierDescriptor?)
class AliasTypeConstructor(parameters: List<TypeParameter>, alias: TypeAliasDescriptor) : TypeConstructor(parameters, alias)

enum class Variance(private val label: String) {
  INVARIANT(""), IN("in "), OUT("out ");
  override fun toString() = label
}

/** A type argument: a type with its variance, or a star (which has no type here). */
open class TypeProjection(val type: KotlinType?, val projectionKind: Variance, val isStarProjection: Boolean) {
  override fun toString() = if (isStarProjection) "*" else "$projectionKind$type"
}
class ProjectionImpl(type: KotlinType, projectionKind: Variance) : TypeProjection(type, projectionKind, false)

abstract class KotlinType(
  val constructor: TypeConstructor,
  val arguments: List<TypeProjection>,
  val attributes: TypeAttributes,
  val isMarkedNullable: Boolean,
) {
  val annotations get() = AttributeAnnotations.annotationsOf(attributes)
  fun unwrap() = this
  override fun toString() = "${constructor.declarationDescriptor}" +
    (if (arguments.isEmpty()) "" else arguments.joinToString(", ", "<", ">")) + (if (isMarkedNullable) "?" else "")
}
/** abbreviation: the alias use this type was expanded from, if any. */
open class SimpleKotlinType @JvmOverloads constructor(
  constructor: TypeConstructor,
  arguments: List<TypeProjection>,
  attributes: TypeAttributes,
  isMarkedNullable: Boolean,
  @JvmField val abbreviation: SimpleKotlinType? = null,
) : KotlinType(constructor, arguments, attributes, isMarkedNullable) {
  fun copy(
    arguments: List<TypeProjection> = this.arguments,
    attributes: TypeAttributes = this.attributes,
    nullable: Boolean = isMarkedNullable,
    abbreviation: SimpleKotlinType? = this.abbreviation,
  ) = SimpleKotlinType(constructor, arguments, attributes, nullable, abbreviation)
}

enum class ErrorTypeKind(@JvmField val format: String) { RECURSIVE_TYPE_ALIAS("Recursive type alias: %s") }
class ErrorType(@JvmField val kind: ErrorTypeKind, vararg formatParams: String) :
  SimpleKotlinType(TypeConstructor(emptyList(), null), emptyList(), TypeAttributesFactory.of(emptyList()), false) {
  @JvmField val debugMessage = String.format(kind.format, *formatParams)
  override fun toString() = "[Error type: $debugMessage]"
}
object ErrorTypeFactory {
  @JvmStatic fun create(kind: ErrorTypeKind, formatParams: Array<String>) = ErrorType(kind, *formatParams)
}
object TypeErrors { @JvmStatic fun isError(type: KotlinType) = type is ErrorType }

// Attributes of a type. Each kind has a number in TypeAttributes.FACTORY.idsByType, and a type keeps
// its attributes by that number. The one kind here is AnnotationsTypeAttribute, the annotations on
// the type.
class AnnotationsTypeAttribute(@JvmField val annotations: AnnotationSet)
class TypeAttributes(@JvmField val entries: Map<Int, AnnotationsTypeAttribute>) {
  fun isEmpty() = entries.isEmpty()
  companion object {
    @JvmField val FACTORY = TypeAttributesFactory()
  }
}
class TypeAttributesFactory {
  @JvmField val idsByType = ConcurrentHashMap<Class<*>, Int>(mapOf(AnnotationsTypeAttribute::class.java to 0))
  companion object {
    @JvmStatic fun of(attributes: List<AnnotationsTypeAttribute>) =
      TypeAttributes(attributes.associateBy { TypeAttributes.FACTORY.idsByType.getValue(it.javaClass) })
  }
}

data class Annotation(val key: String)
open class AnnotationSet(private val annotations: List<Annotation>) : Iterable<Annotation> {
  fun isEmpty() = annotations.isEmpty()
  override fun iterator() = annotations.iterator()
}
class CompositeAnnotations(sets: Array<AnnotationSet>) : AnnotationSet(sets.flatMap { it })
object AttributeAnnotations {
  @JvmStatic fun annotationsOf(attributes: TypeAttributes) =
    attributes.entries[0]?.annotations ?: AnnotationSet(emptyList())
}

object SimpleTypes {
  @JvmStatic fun asSimpleType(type: KotlinType) = type as SimpleKotlinType
  /** Replaces arguments and attributes; a null one stays as it is (mask: which ones, bit 1 and 2). */
  @JvmStatic fun replace(type: SimpleKotlinType, arguments: List<TypeProjection>?, attributes: TypeAttributes?, mask: Int) =
    type.copy(arguments ?: type.arguments, attributes ?: type.attributes)
}
object TypeOps {
  /** Nullable when specified; a false flag leaves the type's own nullability as it is. */
  @JvmStatic fun makeNullableAsSpecified(type: SimpleKotlinType, nullable: Boolean) =
    if (!nullable || type.isMarkedNullable || type is ErrorType) type else type.copy(nullable = true)
  @JvmStatic fun makeNullableIfNeeded(type: KotlinType, nullable: Boolean): KotlinType =
    makeNullableAsSpecified(type as SimpleKotlinType, nullable)
  @JvmStatic fun starProjection(parameter: TypeParameter) = TypeProjection(null, Variance.OUT, true)
  /** Whether the type or a type in its arguments matches; visited is not needed, types are trees. */
  @JvmStatic fun contains(type: KotlinType, filter: (KotlinType) -> Boolean, visited: Set<KotlinType>?): Boolean =
    filter(type) || type.arguments.any { it.type != null && contains(it.type, filter, visited) }
}
object TypeFilters {
  /** A type alias or a type parameter: something expansion replaces. */
  @JvmField val ALIAS_FILTER = { t: KotlinType -> t.constructor.declarationDescriptor.let { it is TypeAliasDescriptor || it is TypeParameter } }
  @JvmField val PARAMETER_FILTER = { t: KotlinType -> t.constructor.declarationDescriptor is TypeParameter }
}
object Abbreviations {
  @JvmStatic fun withAbbreviation(type: SimpleKotlinType, abbreviation: SimpleKotlinType) =
    if (type is ErrorType) type else type.copy(abbreviation = abbreviation)
}
enum class TypeRefiners { DEFAULT }
object SimpleTypeFactory {
  @JvmStatic fun create(refiner: TypeRefiners, attributes: TypeAttributes, constructor: TypeConstructor, arguments: List<TypeProjection>, nullable: Boolean) =
    SimpleKotlinType(constructor, arguments, attributes, nullable)
}
object TypeSubstitutors {
  /** Substitutes each parameter of the type's constructor by the type's argument at its index. */
  @JvmStatic fun create(type: KotlinType): SubstitutionBase {
    val arguments = type.constructor.parameters.zip(type.arguments).toMap()
    return object : TypeSubstitutionAdapter() {
      override fun substituteType(typeCtor: TypeConstructor) = arguments[typeCtor.declarationDescriptor]
    }
  }
}
object AssertionFailures {
  @JvmStatic fun fail(value: Any?, prefix: String): Nothing = throw AssertionError(prefix + value)
}

/** Answers, for a type, the projection that replaces it, or null to keep it. */
abstract class SubstitutionBase {
  abstract fun substitute(typeRef: KotlinType): TypeProjection?
}
class SubstitutionSupport

/** The state of one alias expansion; mask is the decompiled bit set of defaulted arguments. */
class ExpansionContext(
  @JvmField val parent: ExpansionContext?,
  @JvmField val descriptor: TypeAliasDescriptor,
  mask: Int,
  @JvmField val arguments: List<TypeProjection>,
  @JvmField val mapping: Map<TypeParameter, TypeProjection>,
) {
  fun containsAlias(alias: TypeAliasDescriptor): Boolean = descriptor == alias || parent?.containsAlias(alias) == true
}
