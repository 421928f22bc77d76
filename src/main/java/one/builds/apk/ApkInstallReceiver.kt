/*
 * Turns a PackageInstaller session result broadcast into a status map sent through StatusEmitter.
 * Broadcasts with any other action are ignored, and a missing status extra counts as
 * STATUS_FAILURE. A pending user action launches the system confirm screen and reports "confirm"
 * or "blocked". Success reports "success". Every other status clears the staged "installing" entry
 * and reports a failure with a readable message.
 */
package one.builds.apk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import unnamed.ApkMessages
import unnamed.IntentExtras
import unnamed.StatusEmitter

/** Receives [PackageInstaller] session results and emits them as status events. */
class ApkInstallReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action != "one.builds.apk.INSTALL_STATUS") return
    val status = intent.getIntExtra(
      PackageInstaller.EXTRA_STATUS,
      PackageInstaller.STATUS_FAILURE,
    )
    when (status) {
      PackageInstaller.STATUS_PENDING_USER_ACTION -> {
        // The user has to confirm the install: launch the system prompt.
        val confirmIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          IntentExtras.getParcelableIntentExtra(intent)
        } else {
          @Suppress("DEPRECATION")
          intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        }
        // ok is false when the extra held no intent or startActivity threw, so listeners hear
        // "blocked" rather than waiting on a prompt that never appeared.
        val ok = confirmIntent != null && try {
          // A receiver's context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
          // to start an activity from one.
          context.startActivity(confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
          true
        } catch (e: Exception) {
          false
        }
        StatusEmitter.emit(mapOf("status" to if (ok) "confirm" else "blocked"))
      }
      PackageInstaller.STATUS_SUCCESS -> {
        StatusEmitter.emit(mapOf("status" to "success"))
      }
      else -> {
        // With "installing" removed, ApkReplacedReceiver finds nothing to record or announce for
        // this failed attempt.
        context.getSharedPreferences("builds-apk", Context.MODE_PRIVATE)
          .edit()
          .remove("installing")
          .apply()
        // Known failure codes map to fixed phrases. Any other code falls back to the installer's
        // own status message, or a generic refusal when that extra is missing.
        val message = when (status) {
          PackageInstaller.STATUS_FAILURE_CONFLICT ->
            "it conflicts with the app installed (signed with another key?)"
          PackageInstaller.STATUS_FAILURE_INCOMPATIBLE -> "this device cannot run it"
          PackageInstaller.STATUS_FAILURE_STORAGE -> "there is not enough storage to install it"
          PackageInstaller.STATUS_FAILURE_ABORTED -> "the install was cancelled"
          PackageInstaller.STATUS_FAILURE_BLOCKED -> "Android blocked the install"
          PackageInstaller.STATUS_FAILURE_INVALID -> "the download is not an app Android can install"
          else ->
            ApkMessages.messageFor(
              160,
              intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                ?: "Android refused the install",
            )
        }
        // Cancellation is reported as "aborted" to keep it apart from real failures. "code"
        // carries the raw PackageInstaller status number either way.
        StatusEmitter.emit(
          mapOf(
            "status" to if (status == PackageInstaller.STATUS_FAILURE_ABORTED) "aborted" else "failed",
            "code" to status,
            "message" to message,
          ),
        )
      }
    }
  }

}
