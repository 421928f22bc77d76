/*
 * Stand-in for React Native's React host and root view (com.facebook.react). The JavaScript engine
 * and renderer are native and can't run on the JVM: the host keeps the React context and the native
 * modules made for it and follows the activity it is shown in, and the root view reports that React's
 * content appeared once it is shown.
 */
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants

class ReactHost(context: Context) {
  val currentReactContext = ReactApplicationContext(context)
  /** The native modules made for this host; it keeps them alive as long as itself. */
  val nativeModules = ArrayList<Any>()

  fun createRootView(activity: Activity, moduleName: String) = ReactRootView(activity, moduleName)

  fun onHostResume(activity: Activity) {
    currentReactContext.currentActivity = activity
  }

  fun onHostPause(activity: Activity) {
    if (currentReactContext.currentActivity === activity) currentReactContext.currentActivity = null
  }

  /** With no JavaScript back handler, React never consumes the back press. */
  fun onBackPressed(): Boolean = false
}

class ReactRootView(context: Context, val moduleName: String) : FrameLayout(context) {
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED)
  }
}
