package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants

/** How long, in milliseconds, the splash takes to fade out. */
class SplashDuration(@JvmField val millis: Long)

/**
 * The splash of Android 11 and lower: the window's themed background stays on screen while
 * SplashPreDrawListener holds back the first frame, until hide().
 */
open class SplashScreenLegacy(@JvmField val activity: Activity) {
  @JvmField var showing = false
  @JvmField var duration = SplashDuration(0)

  open fun attach() {
    showing = true
  }

  fun startSplash(duration: SplashDuration) {
    this.duration = duration
  }

  open fun hide() {
    showing = false
    activity.window.decorView.invalidate()
  }
}

/** The splash of Android 12 and later: the platform splash, faded out over the duration. */
class SplashScreenApi31(activity: Activity) : SplashScreenLegacy(activity) {
  override fun attach() {
    super.attach()
    activity.splashScreen.setOnExitAnimationListener { view ->
      view.animate().alpha(0f).setDuration(duration.millis).withEndAction { view.remove() }.start()
    }
  }
}

class SplashScreenHolder {
  @JvmField var delegate: Any? = null
}

object SplashScreenRegistry {
  @JvmField var splashScreen: SplashScreenHolder? = null

  fun current() = splashScreen?.delegate as SplashScreenLegacy?

  /** Ends the splash once React's content has appeared. */
  @JvmField val listener: ReactMarker.MarkerListener = object : ReactMarker.MarkerListener {
    override fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int) {
      if (name != ReactMarkerConstants.CONTENT_APPEARED) return
      ReactMarker.removeListener(this)
      current()?.hide()
    }
  }
}

/** Holds back drawing of the content while the splash shows (variant 2 is the only one). */
class SplashPreDrawListener(@JvmField val variant: Int, @JvmField val content: View) :
  ViewTreeObserver.OnPreDrawListener {
  override fun onPreDraw(): Boolean {
    if (SplashScreenRegistry.current()?.showing == true) return false
    content.viewTreeObserver.removeOnPreDrawListener(this)
    return true
  }
}

/**
 * Ends the splash of Android 12 and 13 when its activity is destroyed before React's content
 * appeared, then stops listening (variant 1 is the only one).
 */
class SplashLifecycleCallbacks(
  @JvmField val activity: Activity,
  @JvmField val application: Application,
  @JvmField val variant: Int,
) : Application.ActivityLifecycleCallbacks {
  override fun onActivityDestroyed(activity: Activity) {
    if (activity !== this.activity) return
    SplashScreenRegistry.current()?.hide()
    application.unregisterActivityLifecycleCallbacks(this)
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
