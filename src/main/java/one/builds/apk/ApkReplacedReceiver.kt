/*
 * Completes an app update when Android reports that this package was replaced. It moves the staged
 * "installing" JSON to "installed" and deletes the APK download directory. For installs whose
 * reason is "tap", it also posts a notification that opens the app. A missing entry, JSON that
 * fails to parse, a non-tap reason, a missing POST_NOTIFICATIONS grant on Android 13+, a missing
 * notification service or a missing launch intent each end the work quietly, after cleanup has
 * already run.
 */
package one.builds.apk

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import org.json.JSONObject
import unnamed.ApkUtils
import unnamed.NotificationChannels
import unnamed.NotificationSupport

/**
 * Finishes an update once the app's package has been replaced: records the install, removes the
 * downloaded APKs and, for installs started with a tap, posts a notification.
 */
class ApkReplacedReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action != Intent.ACTION_MY_PACKAGE_REPLACED) return

    val staging = context.getSharedPreferences("builds-apk", Context.MODE_PRIVATE)
    val installingJson = staging.getString("installing", null)
    // The raw string is copied to "installed" before it is parsed, so even malformed JSON is
    // recorded while the staging key is cleared.
    staging.edit()
      .remove("installing")
      .also { if (installingJson != null) it.putString("installed", installingJson) }
      .apply()
    // The downloaded APKs are deleted on every package replacement, whether or not an install was
    // staged.
    ApkUtils.apkDirectory(context).deleteRecursively()

    // A null entry or JSON that fails to parse returns from onReceive without notifying.
    val installing = installingJson?.let {
      try {
        JSONObject(it)
      } catch (e: Exception) {
        return
      }
    } ?: return

    val interactive = installing.optString("reason") == "tap"
    if (!interactive) return

    val target = installing.optString("version")

    // Below Android 13, posting needs no runtime permission. From 13 on, the notification is
    // skipped unless POST_NOTIFICATIONS is granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
      context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
      PackageManager.PERMISSION_GRANTED
    ) {
      postReadyNotification(context, target)
    }
  }

  private fun postReadyNotification(context: Context, target: String) {
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationSupport.prepareChannel()
      val channel = NotificationChannels.createChannel()
      NotificationChannels.configureChannel(channel)
      nm.createNotificationChannel(channel)
    }

    // Without a launch intent there is nothing for a tap to open, so no notification is posted,
    // though the channel may already exist.
    val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ?: return
    val contentIntent = PendingIntent.getActivity(
      context,
      0,
      launch,
      PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    // getIdentifier returns 0 when no drawable named notification_icon exists, and the app's own
    // icon is used then.
    val smallIcon = context.resources
      .getIdentifier("notification_icon", "drawable", context.packageName)
      .takeIf { it != 0 }
      ?: context.applicationInfo.icon

    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannels.newBuilder(context)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(context)
    }

    // An empty version gives "apphub.example is installed". A version of 2.1 gives "apphub.example
    // 2.1 is installed".
    val title = target.takeIf { it.isNotEmpty() }?.let { "apphub.example $it" } ?: "apphub.example"

    // Because the id is fixed, a later update notification replaces this one instead of stacking.
    nm.notify(
      7147,
      builder
        .setSmallIcon(smallIcon)
        .setContentTitle("$title is installed")
        .setContentText("Tap to open it.")
        .setContentIntent(contentIntent)
        .setAutoCancel(true)
        .build(),
    )
  }
}
