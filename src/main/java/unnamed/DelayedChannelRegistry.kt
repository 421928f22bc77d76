package unnamed

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class DelayedChannelRegistry(
  port: Port,
  event: String,
) : AutoCloseable {
  val scope = CoroutineScope(port.config.dispatcher + DiagnosticsExceptionHandler(port.exceptionHandler))
  val channels = CopyOnWriteArrayList<Signal>()

  init {
    // The flush starts at construction, and close() cancels it along with the scope.
    scope.launch {
      awaitConnectedAndFlush(port, event)
    }
  }

  /**
   * Returns false when no signal arrives within timeoutMs.
   */
  suspend fun waitFor(timeoutMs: Long): Boolean {
    val channel = Signal()
    channels.add(channel)
    val acknowledged =
      try {
        withTimeoutOrNull(timeoutMs) {
          channel.receive()
        } != null
      } finally {
        // The channel is removed whether it was acknowledged, timed out or the wait failed, so the
        // list holds only active waiters.
        channels -= channel
      }
    return acknowledged
  }

  override fun close() {
    scope.cancel()
  }
}
