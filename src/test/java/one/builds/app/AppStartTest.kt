/*
 * Robolectric tests start MainApplication and MainActivity and check native loading, feature
 * flags, application listeners, the React root view, the splash and its end, back handling by SDK
 * level, and share intents. Splash state is read through SplashScreenRegistry and shares through
 * the static ShareIntentLifecycleListener.lastShare, so each test reads state that startup code
 * set as a side effect.
 */
package one.builds.app

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Looper
import com.facebook.react.ReactRootView
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import unnamed.ApplicationListeners
import unnamed.ShareIntentLifecycleListener
import unnamed.SplashScreenLegacy
import unnamed.SplashScreenRegistry
import unnamed.StableFlags

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  /**
   * Casts the registered delegate to SplashScreenLegacy, which also covers its subclass
   * SplashScreenApi31; throws if no holder was registered.
   */
  private fun splash() = SplashScreenRegistry.splashScreen!!.delegate as SplashScreenLegacy

  @Test
  fun appStartsShowsReactAndEndsSplash() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    // These checks pass only if the application's start already configured SoLoader and the
    // feature flag provider.
    assertSame(OpenSourceMergedSoMapping, SoLoader.mapping)
    assertTrue(ReactNativeFeatureFlagsCxxInterop.provider is StableFlags)
    assertTrue("appmodules" in SoLoader.loaded)
    val listeners = ApplicationListeners.listeners!!
    app.onConfigurationChanged(Configuration())
    // A configuration change must keep the same listener list rather than build a new one.
    assertSame(listeners, ApplicationListeners.listeners)

    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    val activity = controller.get()
    assertTrue(activity.rootView is ReactRootView)
    assertTrue(activity.listeners.single() is ShareIntentLifecycleListener)
    assertTrue(splash().showing)
    // true: the first frame is held back
    assertTrue(activity.findViewById<android.view.View>(android.R.id.content).viewTreeObserver.dispatchOnPreDraw())
    // Idling the main looper runs the work posted during start and resume; by its end hide() must
    // have cleared showing.
    controller.start().resume().visible()
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(splash().showing)
    assertSame(activity, app.reactHost.value.currentReactContext.currentActivity)
  }

  @Test
  fun splashWaitsForContentAppearedMarker() {
    Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
    // Without idling the splash stays; logging CONTENT_APPEARED reaches
    // SplashScreenRegistry.listener synchronously, which calls hide().
    assertTrue(splash().showing)
    ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED)
    assertFalse(splash().showing)
  }

  @Test
  fun backPressMovesTaskBackUpToAndroid11() {
    val sdk = Build.VERSION.SDK_INT
    try {
      // Level 30 is Android 11; the finally block restores the real level for the activity below
      // and for other tests.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
      val old = Robolectric.buildActivity(MainActivity::class.java).setup().get()
      // Up to Android 11, back must move the task back rather than finish the activity.
      old.onBackPressed()
      assertFalse(old.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    val current = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    current.onBackPressed()
    assertTrue(current.isFinishing)
  }

  @Test
  fun sharedContentReachesTheApp() {
    // Cleared first because the field is static and can still hold a share from an earlier test.
    ShareIntentLifecycleListener.lastShare = null
    Robolectric.buildActivity(MainActivity::class.java).setup()
    // The launch intent is neither ACTION_SEND nor ACTION_SEND_MULTIPLE, so onNewIntent returns
    // early and nothing is stored.
    assertNull(ShareIntentLifecycleListener.lastShare)

    val text = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello apphub")
    val controller = Robolectric.buildActivity(MainActivity::class.java, text).setup()
    assertEquals("hello apphub", ShareIntentLifecycleListener.lastShare!!["text"])
    assertEquals("text/plain", ShareIntentLifecycleListener.lastShare!!["type"])

    val images = arrayListOf(Uri.parse("content://media/1"), Uri.parse("content://media/2"))
    // A second share through onNewIntent replaces the first; the URIs come back as strings in the
    // order sent.
    controller.newIntent(
      Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images),
    )
    assertEquals(listOf("content://media/1", "content://media/2"), ShareIntentLifecycleListener.lastShare!!["uris"])
    assertEquals("image/*", ShareIntentLifecycleListener.lastShare!!["type"])
  }
}
