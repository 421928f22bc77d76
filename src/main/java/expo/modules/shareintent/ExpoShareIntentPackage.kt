/*
 * Supplies this package's React activity lifecycle listeners: one ShareIntentLifecycleListener
 * built with 1, whatever activity context is passed.
 */
package expo.modules.shareintent

import android.content.Context
import unnamed.Package
import unnamed.ShareIntentLifecycleListener

/**
 * Expo module package that registers [ShareIntentLifecycleListener].
 */
class ExpoShareIntentPackage : Package {

  override fun createReactActivityLifecycleListeners(activityContext: Context): List<ShareIntentLifecycleListener> =
    listOf(ShareIntentLifecycleListener(1))
}
