/*
 * Launches MainActivity through its full setup, idles the main looper, then prints the activity
 * and application classes, the title, the root view's React component and whether the splash still
 * shows.
 */
package one.builds.app

import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.SplashScreenLegacy
import unnamed.SplashScreenRegistry

/** Starts the app as Android does and prints what the user sees (README's start command). */
@RunWith(RobolectricTestRunner::class)
class Launch {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Idled so that work posted during setup has run before the state is printed.
    shadowOf(Looper.getMainLooper()).idle()
    val splash = SplashScreenRegistry.splashScreen!!.delegate as SplashScreenLegacy
    println("Started ${activity.javaClass.name} of ${activity.application.javaClass.name}, titled \"${activity.title}\"")
    println("Content view: ${activity.rootView.javaClass.name}, showing the React component \"${activity.rootView.moduleName}\"")
    println("Splash still shows: ${splash.showing}")
  }
}
