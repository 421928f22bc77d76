package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.react.ReactHost
import com.facebook.react.ReactRootView
import com.facebook.soloader.SoLoader
import expo.modules.shareintent.ExpoShareIntentPackage
import one.builds.app.MainApplication

/**
 * Shows the React root view of the application's React host and hands its lifecycle to the
 * activity listeners of the app's packages.
 */
open class ReactActivity : Activity() {
  val listeners = ArrayList<ReactActivityLifecycleListener>()
  lateinit var rootView: ReactRootView

  val reactHost: ReactHost
    get() = (application as MainApplication).reactHost.value

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    for (pkg in PackageRegistry.packages()) {
      listeners.addAll(pkg.createReactActivityLifecycleListeners(this))
    }
    // "main" is the component the JavaScript side registers.
    rootView = reactHost.createRootView(this, "main")
    setContentView(rootView)
    for (listener in listeners) listener.onCreate(this, savedInstanceState)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    for (listener in listeners) listener.onNewIntent(intent)
  }

  override fun onResume() {
    super.onResume()
    reactHost.onHostResume(this)
    for (listener in listeners) listener.onResume(this)
  }

  override fun onPause() {
    super.onPause()
    reactHost.onHostPause(this)
    for (listener in listeners) listener.onPause(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    for (listener in listeners) listener.onDestroy(this)
  }

  @Deprecated("Deprecated in Android")
  override fun onBackPressed() {
    if (!reactHost.onBackPressed()) invokeDefaultOnBackPressed()
  }

  /** The back press React did not consume: Activity's own behaviour. */
  open fun invokeDefaultOnBackPressed() {
    @Suppress("DEPRECATION")
    super.onBackPressed()
  }
}

interface ReactActivityLifecycleListener {
  fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}

  fun onNewIntent(intent: Intent) {}

  fun onResume(activity: Activity) {}

  fun onPause(activity: Activity) {}

  fun onDestroy(activity: Activity) {}
}

interface ApplicationLifecycleListener {
  fun onCreate(application: Application) {}

  fun onConfigurationChanged() {}
}

/** A module package: the lifecycle listeners it adds to the application and to each activity. */
interface Package {
  fun createApplicationLifecycleListeners(context: Context): List<ApplicationLifecycleListener> = emptyList()

  fun createReactActivityLifecycleListeners(activityContext: Context): List<ReactActivityLifecycleListener> =
    emptyList()
}

object PackageRegistry {
  @JvmStatic fun packages(): List<Package> = listOf(ExpoShareIntentPackage())
}

object ApplicationListeners {
  @JvmField var listeners: List<ApplicationLifecycleListener>? = null
}

/** Creates the application's React host; variant 0 is the only one. */
class ReactHostFactory(@JvmField val variant: Int, @JvmField val application: Application) : () -> ReactHost {
  /** The updates module belongs to the host's React context; making it makes it the current one. */
  override fun invoke() = ReactHost(application).apply { nativeModules += UpdatesContext(currentReactContext) }
}

enum class ReleaseChannel { STABLE, EXPERIMENTAL, CANARY }

object ReleaseConfig {
  @JvmField var channel = ReleaseChannel.STABLE
}

/** The feature flags of the stable channel. */
class StableFlags(@JvmField val variant: Int)

/** The feature flags of the experimental channel (variant 0) or of canary (variant 1). */
class ExperimentalFlags(@JvmField val variant: Int)

object ErrorReporter {
  @JvmStatic fun report(e: Throwable) {
    Log.e("MainApplication", "startup failed", e)
  }

  /** A release channel with no feature flags. */
  @JvmStatic fun unsupported(): Nothing = throw NoWhenBranchMatchedException()
}

object AppBootstrap {
  /** Loads the app's own native modules. */
  @JvmStatic fun initialize() {
    SoLoader.loadLibrary("appmodules")
  }
}
