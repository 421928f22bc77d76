package one.builds.app

import android.os.Build
import android.os.Bundle
import android.view.View
import com.facebook.react.bridge.ReactMarker
import expo.modules.splashscreen.SplashScreenOptions
import unnamed.ReactActivity
import unnamed.SplashDuration
import unnamed.SplashLifecycleCallbacks
import unnamed.SplashPreDrawListener
import unnamed.SplashScreenApi31
import unnamed.SplashScreenHolder
import unnamed.SplashScreenLegacy
import unnamed.SplashScreenRegistry

class MainActivity : ReactActivity() {
  /*
   * Up to Android 11, move the task to the background instead of finishing the root activity.
   */
  override fun invokeDefaultOnBackPressed() {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      // moveTaskToBack(false) returns false when this activity is not the task root.
      if (!moveTaskToBack(false)) {
        // For non-root activities, use the default implementation to finish them.
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    // Use the default back button implementation on Android S and later.
    super.invokeDefaultOnBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Android 12 and later get the platform splash screen implementation.
    val holder = SplashScreenHolder()
    holder.delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      SplashScreenApi31(this)
    } else {
      SplashScreenLegacy(this)
    }
    (holder.delegate as SplashScreenLegacy).attach()
    // The holder is stored in the registry and read back from there just below to start the
    // splash.
    SplashScreenRegistry.splashScreen = holder
    ReactMarker.addListener(SplashScreenRegistry.listener)
    val content: View = findViewById(android.R.id.content)
    // The pre-draw listener is attached before super.onCreate, so it is in place before the first
    // frame is drawn.
    content.viewTreeObserver.addOnPreDrawListener(SplashPreDrawListener(2, content))
    val options = SplashScreenOptions()

    val splashScreen = SplashScreenRegistry.splashScreen
    if (splashScreen != null) {
      (splashScreen.delegate as SplashScreenLegacy).startSplash(SplashDuration(options.duration))
    }
    // On Android 12 and 13 the splash screen also follows the activity lifecycle.
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.S..Build.VERSION_CODES.TIRAMISU) {
      val app = application
      // Callbacks registered on the application receive lifecycle events of every activity, not
      // only this one.
      app.registerActivityLifecycleCallbacks(SplashLifecycleCallbacks(this, app, 1))
    }
    // Passing null drops any saved state, so the activity is always created fresh, even after a
    // process restore.
    super.onCreate(null)
  }
}
