/*
 * Starts the React Native runtime when the process starts and forwards application events to
 * listeners that registered packages supply. onCreate picks the release channel, loads native
 * libraries and applies the feature flag set for that channel. It then bootstraps, turns on
 * edge-to-edge and calls each listener's onCreate. The listener list is built on first need from
 * PackageRegistry and cached in ApplicationListeners, which both callbacks share.
 */
package one.builds.app

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.react.views.view.setEdgeToEdgeFeatureFlagOn
import com.facebook.soloader.SoLoader
import java.io.IOException
import unnamed.AppBootstrap
import unnamed.ApplicationLifecycleListener
import unnamed.ApplicationListeners
import unnamed.ErrorReporter
import unnamed.ExperimentalFlags
import unnamed.PackageRegistry
import unnamed.ReactHostFactory
import unnamed.ReleaseChannel
import unnamed.ReleaseConfig
import unnamed.StableFlags

class MainApplication : Application() {
  /**
   * The React host is built by ReactHostFactory only when reactHost.value is first read.
   */
  val reactHost = lazy(ReactHostFactory(0, this))

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The listeners are created once from the registered packages and cached.
    var listeners = ApplicationListeners.listeners
    if (listeners == null) {
      val created = ArrayList<ApplicationLifecycleListener>()
      for (pkg in PackageRegistry.packages()) {
        val packageListeners = pkg.createApplicationLifecycleListeners(this)
        created.addAll(packageListeners)
      }
      ApplicationListeners.listeners = created
      listeners = created
    }
    for (listener in listeners) {
      listener.onConfigurationChanged()
    }
  }

  override fun onCreate() {
    super.onCreate()
    // "stable".uppercase() gives "STABLE". valueOf throws IllegalArgumentException when no
    // constant has that name, and STABLE is used then too.
    ReleaseConfig.channel = try {
      ReleaseChannel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseChannel.STABLE
    }
    // If native libraries fail to load, the error is reported and the rest of startup, listeners
    // included, is skipped.
    try {
      SoLoader.init(this, OpenSourceMergedSoMapping)
    } catch (e: IOException) {
      ErrorReporter.report(e)
      return
    }
    // Ordinal 0 gets StableFlags. Ordinals 1 and 2 get ExperimentalFlags with 0 and 1. Any other
    // ordinal is reported as unsupported, and startup stops before bootstrap.
    when (ReleaseConfig.channel.ordinal) {
      0 -> ReactNativeFeatureFlagsCxxInterop.override(StableFlags(0))
      1 -> ReactNativeFeatureFlagsCxxInterop.override(ExperimentalFlags(0))
      2 -> ReactNativeFeatureFlagsCxxInterop.override(ExperimentalFlags(1))
      else -> {
        ErrorReporter.unsupported()
        return
      }
    }
    AppBootstrap.initialize()
    setEdgeToEdgeFeatureFlagOn()
    var listeners = ApplicationListeners.listeners
    if (listeners == null) {
      val created = ArrayList<ApplicationLifecycleListener>()
      for (pkg in PackageRegistry.packages()) {
        val packageListeners = pkg.createApplicationLifecycleListeners(this)
        created.addAll(packageListeners)
      }
      ApplicationListeners.listeners = created
      listeners = created
    }
    // Each cached listener receives this Application, in the order the packages supplied them.
    for (listener in listeners) {
      listener.onCreate(this)
    }
  }

}
