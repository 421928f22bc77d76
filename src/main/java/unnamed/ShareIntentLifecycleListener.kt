package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/**
 * Takes in what another app shares with this one (ACTION_SEND or ACTION_SEND_MULTIPLE) when the
 * activity is created or receives a new intent; other intents leave the last share as it was.
 */
class ShareIntentLifecycleListener(@JvmField val variant: Int) : ReactActivityLifecycleListener {
  companion object {
    /** The last share, read by the JavaScript side: type, text, subject and the shared URIs. */
    @JvmField var lastShare: Map<String, Any?>? = null
  }

  override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    onNewIntent(activity.intent)
  }

  @Suppress("DEPRECATION")
  override fun onNewIntent(intent: Intent) {
    val uris = when (intent.action) {
      Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
      Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
      else -> return
    }
    lastShare = mapOf(
      "type" to intent.type,
      "text" to intent.getStringExtra(Intent.EXTRA_TEXT),
      "subject" to intent.getStringExtra(Intent.EXTRA_SUBJECT),
      "uris" to uris.map(Uri::toString),
    )
  }
}
