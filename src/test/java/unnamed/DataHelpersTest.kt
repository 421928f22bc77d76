package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataHelpersTest {
  @Test
  fun argumentBufferReplaysOnSqliteStatement() {
    val db = SQLiteDatabase.create(null)
    db.execSQL("CREATE TABLE t(n, l, d, s, b)")
    val args = ArgumentBuffer(5).apply {
      bindNull(1); bindLong(2, 7); bindDouble(3, 1.5); bindText(4, "x"); bindBlob(5, byteArrayOf(1, 2))
      bindCount = 5
    }
    val st = db.compileStatement("INSERT INTO t VALUES(?, ?, ?, ?, ?)")
    args.bindTo(ArgumentSink.of(st))
    st.executeInsert()
    db.rawQuery("SELECT * FROM t", null).use {
      assertTrue(it.moveToFirst())
      assertTrue(it.isNull(0))
      assertEquals(7L, it.getLong(1))
      assertEquals(1.5, it.getDouble(2), 0.0)
      assertEquals("x", it.getString(3))
      assertArrayEquals(byteArrayOf(1, 2), it.getBlob(4))
    }
    assertEquals("Required value was null.", assertThrows(IllegalStateException::class.java) { (args as BoundQuery).sql }.message)
  }

  @Test
  fun argumentBufferCacheTrimsToTenPastFifteen() {
    ArgumentBuffer.instances.clear()
    for (c in 1..15) ArgumentBuffer(c).cache()
    assertEquals(15, ArgumentBuffer.instances.size)
    val again = ArgumentBuffer(3).apply { cache() }
    assertSame(again, ArgumentBuffer.instances[3])
    ArgumentBuffer(16).cache()
    assertEquals((1..10).toList(), ArgumentBuffer.instances.keys.toList())
    ArgumentBuffer.instances.clear()
  }

  @Test
  fun resizableSchedulerRunsAgainAfterShutdown() {
    val s = ResizableScheduler()
    val done = CountDownLatch(3)
    repeat(3) { s.schedule({ done.countDown() }, 10, MILLISECONDS) }
    assertTrue(done.await(5, SECONDS))
    s.resizePool { listOf(1, 2, 3, 4, 5) }
    assertEquals(5, s.executor.corePoolSize)
    s.shutdown()
    assertTrue(s.awaitTermination(5, SECONDS))
    assertThrows(RejectedExecutionException::class.java) { s.execute {} }
    s.resizePool { emptyList<Any>() }
    assertEquals(1, s.executor.corePoolSize)
    assertEquals(7, s.submit(Callable { 7 }).get(5, SECONDS))
    // Tasks that call back into the scheduler during invokeAll, invokeAny or close do not wait on its lock
    val caller = Executors.newSingleThreadExecutor()
    assertEquals(false, caller.submit(Callable { s.invokeAll(listOf(Callable { s.isShutdown }))[0].get() }).get(5, SECONDS))
    assertEquals(false, caller.submit(Callable { s.invokeAny(listOf(Callable { s.isShutdown })) }).get(5, SECONDS))
    s.execute { while (!s.isShutdown) Thread.sleep(10); runCatching { s.execute {} } }
    caller.submit { s.close() }.get(5, SECONDS)
    assertTrue(s.isTerminated)
  }

  @Test
  fun delayedChannelRegistryWaitsForConnection() = runBlocking {
    val errors = mutableListOf<Throwable>()
    val port = Port(Port.Config(Dispatchers.Default)) { errors += it }
    DelayedChannelRegistry(port, "ready").use { registry ->
      launch { delay(50); port.connect() }
      assertTrue(registry.waitFor(5000))
    }
    DelayedChannelRegistry(Port(Port.Config(Dispatchers.Default)) { errors += it }, "ready").use {
      assertFalse(it.waitFor(100))
      assertTrue(it.channels.isEmpty())
    }
    assertEquals(emptyList<Throwable>(), errors)
  }

  @Test
  fun pendingSlotAllocatesOnceUntilFreed() {
    val queue = TaskQueue().apply { now = 5; waiting += Task(3); waiting += Task(9) }
    val slot = PendingSlot()
    assertTrue(slot.allocate(queue))
    assertFalse(slot.allocate(queue))
    assertEquals(5L, queue.currentTime)
    assertEquals(listOf(3L), slot.free(queue).map { it.time })
    queue.now = 9
    assertTrue(slot.allocate(queue))
    // currentTime is only ever lowered
    assertEquals(5L, queue.currentTime)
  }

  @Test
  fun broadcastTellsEachManagerOnceThenUnregisters() {
    val context = RuntimeEnvironment.getApplication()
    val told = IntArray(2)
    synchronized(RegistrationManager.LOCK) {
      for (i in 0..1) RegistrationManager.INSTANCES[i] = object : RegistrationManager() {
        override fun onBroadcast() { told[i]++ }
      }
    }
    val receiver = BroadcastCleanupReceiver(context)
    context.registerReceiver(receiver, IntentFilter("cleanup"), Context.RECEIVER_NOT_EXPORTED)
    repeat(2) {
      context.sendBroadcast(Intent("cleanup"))
      shadowOf(Looper.getMainLooper()).idle()
    }
    assertArrayEquals(intArrayOf(1, 1), told)
    assertTrue(shadowOf(context).registeredReceivers.none { it.broadcastReceiver === receiver })
    synchronized(RegistrationManager.LOCK) { RegistrationManager.INSTANCES.clear() }
  }

  @Test
  fun selectorTaskRunsAForModeZeroElseB() {
    val manager = PseudoSelectorManager().apply { pending[1] = "hover" }
    SelectorTask(manager, 0).run()
    assertEquals(mapOf(1 to "hover"), manager.applied)
    SelectorTask(manager, 2).run()
    assertTrue(manager.applied.isEmpty())
  }

  @Test
  fun cancellationCarriesTheFirstReasonAndItsWork() {
    val work = WorkTask()
    work.cancel("first")
    work.cancel("second")
    val e: CancellationException = work.cancellation
    assertEquals("first", e.message)
    assertSame(work, work.cancellation.work)
  }
}
