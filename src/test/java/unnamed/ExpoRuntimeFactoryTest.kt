package unnamed

import com.facebook.react.bridge.JavaScriptContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableArray
import io.github.expo.modules.v2.modules.ModuleRegistry
import io.github.expo.modules.v2.react.ReactRuntime
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class ExpoRuntimeFactoryTest {
  private val f = ExpoRuntimeFactory.INSTANCE

  private fun context(pointer: Long?) = ReactApplicationContext(RuntimeEnvironment.getApplication())
    .apply { javaScriptContextHolder = pointer?.let { JavaScriptContextHolder(it) } }

  @Suppress("UNCHECKED_CAST")
  private fun values(node: ValueNode?) = (node!!.value as List<ValueNode>).map { it.value }

  @Test
  fun createRuntime() {
    val ctx = context(42)
    val registry = ModuleRegistry()
    val runtime = ExpoRuntimeFactory.createRuntime(ctx, registry)
    assertEquals(ReactRuntime.Handle(42, "expoV2"), runtime.handle)
    assertSame(registry, runtime.registry)
    val bridge = runtime.asyncContext.bridge as ContextBridge
    assertSame(ctx, bridge.context)
    assertSame(runtime, bridge.listener!!.invoke())
    for ((pointer, message) in listOf(0L to "holds a null runtime", null to "javaScriptContextHolder is null")) {
      val e = assertThrows(IllegalStateException::class.java) { ExpoRuntimeFactory.createRuntime(context(pointer), registry) }
      assertTrue(e.message!!, e.message!!.contains(message))
    }
  }

  @Test
  fun wrapValue() {
    val w = { v: Any? -> ExpoRuntimeFactory.wrapValue(null, v) }
    assertEquals(7, (w(7) as IntValue).value)
    assertEquals(7L, (w(7L) as LongValue).value)
    assertEquals('c', (w('c') as CharValue).value)
    assertEquals(1.5f, (w(1.5f) as ScalarValue).value)
    assertEquals(true, (w(true) as ScalarValue).value)
    assertEquals("s", (w("s") as StringValue).value)
    assertTrue(w(null) is NullValue)
    assertNull(w(Any()))
    val ints = w(intArrayOf(1, 2, 3)) as ArrayNode
    assertFalse(ints is CollectionNode)
    assertEquals(listOf(1, 2, 3), values(ints))
    assertEquals(PrimitiveType.INT, (ints.type as ElementFactory).elementType)
    val bytes = w(byteArrayOf(5)) as ArrayNode
    assertEquals(listOf(5.toByte()), values(bytes))
    assertTrue(values(bytes).single() is Byte)
    val doubles = w(DoubleArray(0)) as ArrayNode
    assertEquals(emptyList<Any>(), values(doubles))
    assertEquals(PrimitiveType.DOUBLE, (doubles.type as ElementFactory).elementType)
    // With a resolver the element type is resolved at once; unwrappable elements are dropped.
    val resolved = ExpoRuntimeFactory.wrapValue({ "$it[]" }, longArrayOf(1, 2)) as CollectionNode
    assertEquals("LONG[]", resolved.type)
    assertEquals(listOf(1L, 2L), values(resolved))
    assertEquals(listOf(1, null), values(ExpoRuntimeFactory.wrapList(listOf(1, Any(), null), null, PrimitiveType.INT)))
  }

  @Test
  fun toWritableArray() {
    assertEquals(listOf(3, 1, 2), (f.toWritableArray(intArrayOf(3, 1, 2)) as WritableArray).toArrayList())
    assertNull(f.toWritableArray(null))
  }

  @Test
  fun callbacks() {
    val executor = Executor { it.run() }
    val dispatcher = f.provideExecutor { if (it == ServiceKey(ExecutorTag::class.java, Executor::class.java)) executor else null }
    assertSame(executor, (dispatcher as ExecutorCoroutineDispatcher).executor)
    assertThrows(NullPointerException::class.java) { f.provideExecutor { null } }
    var finished = 0
    f.begin { finished++ }
    assertEquals(0, finished)
    f.end { finished++ }
    assertEquals(1, finished)
    val o = Any()
    assertSame(o, f.apply(o))
    assertTrue(f.createLinkedSet() is LinkedHashSet<*>)
    val e = assertThrows(IllegalArgumentException::class.java) { f.checkDescriptor(null) }
    assertTrue(e.message!!.contains("'descriptor'"))
    f.checkDescriptor(object : ErrorDescriptor {})
    val list = f.toValue(mutableListOf(1, 2)).list
    assertEquals(listOf(1, 2), list)
    assertThrows(UnsupportedOperationException::class.java) { (list as MutableList<Any?>).add(3) }
  }

  @Test
  fun readOnlyOf() {
    assertEquals(ClassType("kotlin.collections.List"), ExpoRuntimeFactory.readOnlyOf(ClassType("kotlin.collections.MutableList")))
    val e = assertThrows(IllegalArgumentException::class.java) { ExpoRuntimeFactory.readOnlyOf(ClassType("java.lang.String")) }
    assertEquals("Given class java.lang.String is not a read-only collection", e.message)
  }
}
