/*
 * Checks registration code: the encoder map that registerSerializers fills, the descriptors
 * recorded when two classes load, and the argument checks in two callback singletons.
 */
package unnamed

import org.junit.Assert.*
import org.junit.Test

class RegistrationTest {
  @Test
  fun registerSerializers() {
    val registry = SerializerRegistry()
    ExpoRuntimeFactory.INSTANCE.registerSerializers(registry)
    val e = registry.encoders
    // 141 entries, each with a distinct serializer, as the last assert confirms.
    assertEquals(141, e.size)
    assertSame(Payload001Serializer, e[Payload001::class.java])
    assertSame(Payload141Serializer, e[Payload141::class.java])
    assertSame(FileNamerSerializer, e[FileNamer::class.java])
    assertSame(AnchorProvidersSerializer, e[AnchorProviders::class.java])
    assertSame(ProviderRegistration.INSTANCE, e[Entity115::class.java])
    // Relies on the map iterating in insertion order, from Payload001 to Payload141.
    assertEquals(Payload001::class.java, e.keys.first())
    assertEquals(Payload141::class.java, e.keys.last())
    assertEquals(141, e.values.toSet().size)
  }

  @Test
  fun descriptorsOnLoad() {
    // Class.forName runs the static initialisers, which record the descriptors read below.
    Class.forName("unnamed.ProviderRegistration")
    Class.forName("unnamed.NullSafeCallback")
    // `single` fails unless exactly one descriptor was registered.
    val registered = FieldDescriptors.registered.single()
    assertEquals(1, registered.value)
    assertEquals(listOf(2, 3), registered.indexes)
    assertEquals(setOf(FieldTag::class.java), registered.annotations)
    val built = AnnotationSpecs.built.single() as TagSeed
    assertEquals(1, built.value)
    assertEquals(listOf(2, 3, 4), built.indexes)
    assertEquals(NamedKey("ResolutionAnchorProvider", 2), AnchorProviders.KEY)
  }

  @Test
  fun callbacksThrow() {
    val p = ProviderRegistration.INSTANCE
    val n = NullSafeCallback.INSTANCE
    // A null argument throws NullPointerException, and a non-null argument of the wrong type in
    // either position throws ClassCastException.
    assertThrows(NullPointerException::class.java) { p.accept(null, null) }
    assertThrows(ClassCastException::class.java) { p.accept(null, "context") }
    assertThrows(ClassCastException::class.java) { p.accept(Any(), null) }
    assertThrows(NullPointerException::class.java) { n.onResult(null, null) }
    assertThrows(ClassCastException::class.java) { n.onResult(null, "result") }
    assertThrows(ClassCastException::class.java) { n.onResult(Any(), null) }
  }
}
