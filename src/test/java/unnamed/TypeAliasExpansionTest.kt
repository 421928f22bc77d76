/*
 * Tests type-alias expansion on small hand-built type models. Helpers build constructors,
 * parameters, aliases and types, and expand() wraps an alias and its argument projections in an
 * ExpansionContext before calling expandType. The cases cover abbreviations, annotation order,
 * argument substitution, kept nullability and variance, recursion detection, a nesting-depth
 * limit, and two substitution adapters.
 */
package unnamed

import org.junit.Assert.*
import org.junit.Test

class TypeAliasExpansionTest {
  private val none = TypeAttributesFactory.of(emptyList())
  private fun attrs(key: String) = TypeAttributesFactory.of(listOf(AnnotationsTypeAttribute(AnnotationSet(listOf(Annotation(key))))))
  private fun type(c: TypeConstructor, vararg args: KotlinType, nullable: Boolean = false, attributes: TypeAttributes = none) =
    SimpleKotlinType(c, args.map { ProjectionImpl(it, Variance.INVARIANT) }, attributes, nullable)
  private fun ctor(name: String, vararg params: TypeParameter) = TypeConstructor(params.toList(), ClassifierDescriptor(name))
  private fun param(name: String) = TypeParameter(name, Variance.INVARIANT)
  private fun alias(name: String, vararg params: TypeParameter) = TypeAliasDescriptor(name, params.toList())
  private fun expand(a: TypeAliasDescriptor, vararg args: KotlinType, nullable: Boolean = false, attributes: TypeAttributes = none): SimpleKotlinType {
    val projections = args.map { ProjectionImpl(it, Variance.INVARIANT) }
    // Maps each alias parameter to the argument at the same position. Extra arguments or
    // parameters are dropped by zip.
    val context = ExpansionContext(null, a, 14, projections, a.typeConstructor.parameters.zip(projections).toMap())
    return ExpoRuntimeFactory.INSTANCE.expandType(context, attributes, nullable, 0, true)
  }

  private val string = type(ctor("String"))
  private val int = type(ctor("Int"))
  private val list = ctor("List", param("E"))
  private val box = ctor("Box", param("B"))
  private val strings = alias("Strings").apply { expandedType = type(list, string, attributes = attrs("B")) }
  private val t = param("T")
  /**
   * Boxed<T> = Box<T>. The body refers to T through a constructor whose declaration is the
   * parameter itself.
   */
  private val boxed = alias("Boxed", t).apply { expandedType = type(box, type(TypeConstructor(emptyList(), t))) }

  @Test
  fun expandType() {
    val result = expand(strings, nullable = true, attributes = attrs("A"))
    // Expansion gives the alias body with the use site's `?` added, and the abbreviation keeps the
    // alias name with that `?`.
    assertEquals("List<String>?", "$result")
    assertEquals("Strings?", "${result.abbreviation}")
    // The use site's annotations come before those of the expansion.
    assertEquals(listOf("A", "B"), result.annotations.map { it.key })
    // T is replaced by the argument Int.
    assertEquals("Box<Int>", "${expand(boxed, int)}")
  }

  @Test
  fun nestedAndParameterUse() {
    val boxedStrings = alias("BoxedStrings").apply { expandedType = type(boxed.typeConstructor, type(strings.typeConstructor)) }
    val result = expand(boxedStrings)
    assertEquals("Box<List<String>>", "$result")
    assertEquals("BoxedStrings", "${result.abbreviation}")
    // An alias nested in an argument keeps its own abbreviation after expansion.
    assertEquals("Strings", "${(result.arguments[0].type as SimpleKotlinType).abbreviation}")
    // typealias Maybe<T> = Box<out T?>: the use site's nullability and variance are kept.
    val u = param("U")
    val maybe = alias("Maybe", u).apply {
      expandedType = SimpleKotlinType(box, listOf(ProjectionImpl(type(TypeConstructor(emptyList(), u), nullable = true), Variance.OUT)), none, false)
    }
    // Int takes U's place, keeping the body's `?` and its `out` projection.
    assertEquals("Box<out Int?>", "${expand(maybe, int)}")
    // An argument and an alias body keep their own `?` at a use site that is not marked nullable.
    assertEquals("Box<Uri?>", "${expand(boxed, type(ctor("Uri"), nullable = true))}")
    val maybeInt = alias("MaybeInt").apply { expandedType = type(int.constructor, nullable = true) }
    assertEquals("Int?", "${expand(maybeInt)}")
  }

  @Test
  fun recursionAndDepth() {
    val loop = alias("Loop")
    loop.expandedType = type(loop.typeConstructor)
    val error = expand(loop) as ErrorType
    assertEquals(ErrorTypeKind.RECURSIVE_TYPE_ALIAS, error.kind)
    // A self-referencing alias yields an ErrorType rather than throwing.
    assertEquals("Recursive type alias: Loop", error.debugMessage)
    // A0 = A1, A1 = A2, ... An = String: n nested aliases below the first.
    fun chain(n: Int) = (n downTo 0).fold(string) { inner, i -> type(alias("A$i").apply { expandedType = inner }.typeConstructor) }
      .constructor.declarationDescriptor as TypeAliasDescriptor
    // 100 nested aliases below the first still expand. One more throws an AssertionError naming
    // A101, the deepest alias.
    assertEquals("String", "${expand(chain(100))}")
    val e = assertThrows(AssertionError::class.java) { expand(chain(101)) }
    assertEquals("Too deep recursion while expanding type alias A101", e.message)
  }

  @Test
  fun substitutions() {
    // The empty substitution returns null for any type.
    assertNull(EmptyTypeSubstitution().substitute(string))
    val answer = ProjectionImpl(int, Variance.INVARIANT)
    val byList = object : TypeSubstitutionAdapter() {
      override fun substituteType(typeCtor: TypeConstructor) = if (typeCtor === list) answer else null
    }
    // The adapter matches by constructor identity and ignores arguments, so List<String> and
    // List<Int> both map to the same projection object.
    assertSame(answer, byList.substitute(type(list, string)))
    assertSame(answer, byList.substitute(type(list, int)))
    assertNull(byList.substitute(string))
  }
}
