package unnamed

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.lang.ref.WeakReference
import java.security.MessageDigest

/** The app's updates module; the one created last is the live one. */
class UpdatesContext(val reactContext: ReactApplicationContext) {
  /** Whether JavaScript listens for status events. */
  @JvmField var active = false
  val appContext = AppContext(reactContext)

  init {
    currentContextRef = WeakReference(this)
  }

  companion object {
    @JvmField var currentContextRef = WeakReference<UpdatesContext>(null)
  }
}

class AppContext(private val reactContext: ReactApplicationContext) {
  /** The current activity, or null. */
  fun currentActivity(): Activity? = reactContext.currentActivity
}

object StatusEmitter {
  /** Sends an install status to JavaScript through the live updates module, when it listens. */
  @JvmStatic fun emit(status: Map<String, Any>) {
    val module = UpdatesContext.currentContextRef.get() ?: return
    if (module.active) module.reactContext.emitDeviceEvent("status", status)
  }
}

object IntentExtras {
  @JvmStatic fun getParcelableIntentExtra(intent: Intent) =
    intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
}

object ApkMessages {
  @JvmStatic fun messageFor(maxLength: Int, message: String) = message.take(maxLength)
}

object NotificationSupport {
  /** The channel needs nothing before it is created. */
  @JvmStatic fun prepareChannel() {}
}

object NotificationChannels {
  const val ID = "updates"

  @JvmStatic fun createChannel() = NotificationChannel(ID, "App updates", NotificationManager.IMPORTANCE_DEFAULT)

  @JvmStatic fun configureChannel(channel: NotificationChannel) {
    channel.description = "Tells when an update of the app is installed"
  }

  @JvmStatic fun newBuilder(context: Context) = Notification.Builder(context, ID)
}

object ApkUtils {
  /** Where downloaded APKs are kept. */
  @JvmStatic fun apkDirectory(context: Context) = File(context.noBackupFilesDir, "apk")

  @JvmStatic fun getPackageInfo(pm: PackageManager, name: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      pm.getPackageInfo(name, PackageManager.PackageInfoFlags.of(flags.toLong()))
    } else {
      pm.getPackageInfo(name, flags)
    }

  /** The SHA-256 fingerprints (lowercase hex) of the package's signing certificates. */
  @Suppress("DEPRECATION")
  @JvmStatic fun signerFingerprints(info: PackageInfo): Set<String> {
    val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      info.signingInfo?.let { if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory }
    } else {
      info.signatures
    }
    return signatures.orEmpty().mapTo(HashSet()) { signature ->
      MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString("", transform = HexByteFormatter(0))
    }
  }
}
