/*
 * Drives the app's install-status and package-replaced broadcast receivers under Robolectric and
 * checks what reaches JavaScript, the shared preferences and the notification manager. Setup
 * starts the main activity so the app's React host builds its context and updates module. status()
 * and replaced() then send one broadcast each and idle the main looper, so the receiver has run
 * before the asserts. Both helpers reset their output first (emitted events, notifications), so
 * each call sees only its own effects.
 */
package one.builds.apk

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import one.builds.app.MainActivity
import one.builds.app.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.CacheCommandHandler
import unnamed.UpdatesContext

@RunWith(RobolectricTestRunner::class)
class ApkReceiversTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private lateinit var react: ReactApplicationContext
  /**
   * The same preferences file the receivers read and write: "installing" holds the pending update
   * record and "installed" the finished one.
   */
  private val prefs = app.getSharedPreferences("builds-apk", Context.MODE_PRIVATE)
  private val nm = app.getSystemService(NotificationManager::class.java)

  /** The app's own updates module, made with its React host when the activity starts, listens. */
  @Before
  fun liveModule() {
    Robolectric.buildActivity(MainActivity::class.java).setup()
    react = (app as MainApplication).reactHost.value.currentReactContext
    // Only the module created last is live, so checking that it belongs to react makes sure its
    // events land in the list status() reads.
    val module = UpdatesContext.currentContextRef.get()!!
    assertSame(react, module.reactContext)
    CacheCommandHandler(module, 5).invoke(arrayOf<Any>())
  }

  private fun status(code: Int, extras: Intent.() -> Unit = {}): Map<*, *>? {
    react.emittedEvents.clear()
    app.sendBroadcast(Intent("one.builds.apk.INSTALL_STATUS").putExtra(PackageInstaller.EXTRA_STATUS, code).apply(extras))
    shadowOf(Looper.getMainLooper()).idle()
    // singleOrNull gives null for zero events and also for more than one, so a receiver that emits
    // twice fails the test's !! instead of passing.
    return react.emittedEvents.singleOrNull()?.second as Map<*, *>?
  }

  @Test
  fun installStatusIsReported() {
    val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
    assertEquals("confirm", status(PackageInstaller.STATUS_PENDING_USER_ACTION) { putExtra(Intent.EXTRA_INTENT, confirm) }!!["status"])
    assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
    // Without EXTRA_INTENT there is no confirmation to start, so the same status code is reported
    // as blocked.
    assertEquals("blocked", status(PackageInstaller.STATUS_PENDING_USER_ACTION)!!["status"])
    assertEquals("success", status(PackageInstaller.STATUS_SUCCESS)!!["status"])

    prefs.edit().putString("installing", "{}").commit()
    val conflict = status(PackageInstaller.STATUS_FAILURE_CONFLICT)!!
    assertFalse(prefs.contains("installing"))
    assertEquals(listOf("failed", PackageInstaller.STATUS_FAILURE_CONFLICT), listOf(conflict["status"], conflict["code"]))
    assertEquals("it conflicts with the app installed (signed with another key?)", conflict["message"])
    val aborted = status(PackageInstaller.STATUS_FAILURE_ABORTED)!!
    assertEquals(listOf("aborted", "the install was cancelled"), listOf(aborted["status"], aborted["message"]))
    // A 300-character status message comes back cut to its first 160 characters.
    val unknown = status(PackageInstaller.STATUS_FAILURE) { putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "x".repeat(300)) }!!
    assertEquals("x".repeat(160), unknown["message"])

    react.emittedEvents.clear()
    // Called directly with an intent of another action, the receiver must emit nothing.
    ApkInstallReceiver().onReceive(app, Intent("other").putExtra(PackageInstaller.EXTRA_STATUS, 0))
    assertTrue(react.emittedEvents.isEmpty())
  }

  private fun replaced(record: String): Boolean {
    prefs.edit().putString("installing", record).commit()
    nm.cancelAll()
    app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
    shadowOf(Looper.getMainLooper()).idle()
    // Every replacement moves the pending record to installed and removes installing, whatever the
    // record holds, even text that is not JSON.
    assertEquals(record, prefs.getString("installed", null))
    assertFalse(prefs.contains("installing"))
    return shadowOf(nm).allNotifications.isNotEmpty()
  }

  @Test
  fun packageReplacedFinishesTheUpdate() {
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    // The APK directory with one file in it; the tap update must delete the whole directory.
    val apks = File(app.noBackupFilesDir, "apk").apply { mkdirs() }
    File(apks, "a.apk").writeText("apk")
    assertTrue(replaced("""{"reason":"tap","version":"1.2"}"""))
    assertFalse(apks.exists())
    val posted = shadowOf(shadowOf(nm).allNotifications.single())
    assertEquals("apphub.example 1.2 is installed", posted.contentTitle)
    assertEquals("Tap to open it.", posted.contentText)

    // Only a tap record with the notification permission granted posts a notification; an auto
    // record, unparseable text and a denied permission post none.
    assertFalse(replaced("""{"reason":"auto","version":"1.2"}"""))
    assertFalse(replaced("not json"))
    shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
    assertFalse(replaced("""{"reason":"tap","version":"1.2"}"""))
  }
}
