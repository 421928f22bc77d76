/*
 * Stand-in for the Expo modules runtime's ReactRuntime, which installs the modules into a React
 * Native JavaScript runtime through native code. It keeps what it is given: the registry, the
 * async context and the native handle that h builds from the runtime's pointer and name.
 */
package io.github.expo.modules.v2.react

import io.github.expo.modules.v2.async.AsyncContext
import io.github.expo.modules.v2.modules.ModuleRegistry

class ReactRuntime(val registry: ModuleRegistry, val asyncContext: AsyncContext, val handle: Handle) {
  /** What the native side was given: the jsi::Runtime pointer and the runtime's name. */
  data class Handle(val pointer: Long, val name: String)

  companion object {
    /** Read before a runtime is made; the real class loads its native library at that point. */
    @JvmField val Z = 0

    @JvmStatic
    fun h(pointer: Long, registry: ModuleRegistry, asyncContext: AsyncContext, name: String) = Handle(pointer, name)
  }
}
