package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel

/** A connection DelayedChannelRegistry waits for; connect() marks it connected. */
class Port(@JvmField val config: Config, @JvmField val exceptionHandler: (Throwable) -> Unit) {
  class Config(@JvmField val dispatcher: CoroutineDispatcher)

  @JvmField val connected = CompletableDeferred<Unit>()

  fun connect() {
    connected.complete(Unit)
  }
}

/** Hands failures of a registry's coroutines to the port's exceptionHandler. */
class DiagnosticsExceptionHandler(private val report: (Throwable) -> Unit) :
  AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) = report(exception)
}

/** One waiter's channel: it receives the event once the port is connected. */
class Signal : Channel<String> by Channel(Channel.CONFLATED)

/** Waits until the port is connected, then sends the event to every waiting channel. */
suspend fun DelayedChannelRegistry.awaitConnectedAndFlush(port: Port, event: String) {
  port.connected.await()
  for (channel in channels) channel.trySend(event)
}
