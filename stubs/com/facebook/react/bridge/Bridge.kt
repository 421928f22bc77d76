/*
 * Stand-in for React Native's bridge classes (com.facebook.react.bridge). React Native's engine is
 * native (JNI) and can't run on the JVM, so these keep what they are given: markers reach their
 * listeners, contexts keep their runtime holder, current activity and emitted events, and arrays
 * and maps hold their entries.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.util.concurrent.CopyOnWriteArrayList

enum class ReactMarkerConstants { CONTENT_APPEARED }

object ReactMarker {
  fun interface MarkerListener {
    fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int)
  }

  private val listeners = CopyOnWriteArrayList<MarkerListener>()

  @JvmStatic fun addListener(listener: MarkerListener) {
    listeners.addIfAbsent(listener)
  }

  @JvmStatic fun removeListener(listener: MarkerListener) {
    listeners.remove(listener)
  }

  @JvmStatic fun logMarker(name: ReactMarkerConstants) {
    for (listener in listeners) listener.logMarker(name, null, 0)
  }
}

/** Holds the address of the native JavaScript runtime; 0 means there is none. */
class JavaScriptContextHolder(private val pointer: Long) {
  fun get(): Long = pointer
}

open class ReactApplicationContext(base: Context) : ContextWrapper(base) {
  var javaScriptContextHolder: JavaScriptContextHolder? = null
  var currentActivity: Activity? = null

  /** Every event sent to JavaScript, in order, as (name, data). */
  val emittedEvents = ArrayList<Pair<String, Any?>>()

  fun emitDeviceEvent(eventName: String, data: Any?) {
    emittedEvents.add(eventName to data)
  }
}

interface WritableArray {
  fun pushInt(value: Int)

  fun toArrayList(): ArrayList<Any?>
}

object Arguments {
  @JvmStatic fun createArray(): WritableArray = object : WritableArray {
    val values = ArrayList<Any?>()

    override fun pushInt(value: Int) {
      values.add(value)
    }

    override fun toArrayList() = ArrayList(values)
  }
}

enum class ReadableType { Null, Boolean, Number, String, Map, Array }

interface ReadableMap {
  fun hasKey(name: String): Boolean

  fun getType(name: String): ReadableType

  fun getString(name: String): String?
}

/** A ReadableMap over plain Java values, built from alternating keys and values. */
class JavaOnlyMap(vararg keysAndValues: Any?) : ReadableMap {
  private val entries = keysAndValues.toList().chunked(2).associate { it[0] as String to it[1] }

  override fun hasKey(name: String) = name in entries

  override fun getType(name: String) = when (val value = entries[name]) {
    null -> ReadableType.Null
    is Boolean -> ReadableType.Boolean
    is Number -> ReadableType.Number
    is String -> ReadableType.String
    is Map<*, *> -> ReadableType.Map
    else -> ReadableType.Array
  }

  override fun getString(name: String) = entries[name] as String?
}
