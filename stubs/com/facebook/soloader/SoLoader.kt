/*
 * Stand-in for React Native's SoLoader (com.facebook.soloader): the app's native libraries can't
 * load on the JVM, so it keeps the mapping it was started with and the names it was asked to load.
 */
package com.facebook.soloader

import android.content.Context
import java.io.IOException

object SoLoader {
  @JvmStatic var mapping: Any? = null
  @JvmStatic val loaded = ArrayList<String>()

  @JvmStatic
  @Throws(IOException::class)
  fun init(context: Context, soMapping: Any) {
    mapping = soMapping
  }

  @JvmStatic fun loadLibrary(name: String): Boolean = loaded.add(name)
}
