/*
 * Drives a cache-command handler through its numbered actions against a Robolectric application.
 * Each call builds a CacheCommandHandler for the module with an action number and passes the
 * arguments as an array. The actions cover clearing downloaded APK files, checking a signature
 * against a certificate in the app's metadata, finding an APK by hash and size, and reading an
 * APK's package info. They also cover reporting install capabilities, activating the module,
 * opening the unknown-sources settings, and reading a stored install record once. The field
 * initializers create the APK directory for each test.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import com.facebook.react.bridge.ReactApplicationContext
import java.io.File
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class UpdatesModuleTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  private val react = ReactApplicationContext(app)
  private val module = UpdatesContext(react)
  private val apks = ApkUtils.apkDirectory(app).apply { mkdirs() }
  /**
   * A 64-character hex string used as the APK file name.
   */
  private val hash = "ab".repeat(32)

  private fun call(action: Int, vararg args: Any?) = CacheCommandHandler(module, action).invoke(arrayOf(*args))

  @Test
  fun clearsDownloadedApks() {
    for (name in listOf("abc1.apk", "xyz.apk", "old.part")) File(apks, name).writeText(name)
    // With "abc" only abc1.apk, the one name starting with that text, survives. With null every
    // file goes.
    call(0, "abc")
    assertEquals(listOf("abc1.apk"), apks.list()!!.toList())
    call(0, null)
    assertEquals(0, apks.list()!!.size)
  }

  @Test
  fun verifiesSignedText() {
    // The test expects this key's signature to verify once the certificate below is set.
    val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode("MIIBVQIBADANBgkqhkiG9w0QTSMTBZQDPE0zyyG6HfRHMnORrTtpS4xXaEd6Tepss44cZrdxazWk32/sqQC2V74QSVopCWs7ussA3sJCgHE/X3ithfhTxvYOWVPg0AmplJaEaUDRODGLXlQxUFHmwEAV/NPIqWDBoVwk/EhgcUf5JXJpiKjTr0jjlH1yhbNLv5kHGLzsY6TYXmopkQIaqrZoWAt/dP03NQXFXrWY8XbTzS8Bp+TnxoCgGmrN9Eo/uFqHbr1v1/L/iqgj3uMCFBLR7RG0J68+rUFcpOoI5jUtMtAdOM7l2Sbq9vur5ZGfwkVlDHMrr78BpJFLXYjRh0RMf03jddbT2Z5TwUJDAX6CoZ0aKiNWCUsj2xXM7EWFKTN/fKEBUIBuF2sW0nMy/p73//CD3bQuURFj+mMH0QGFWTN3zMQ2W63unoBMfb+wqF5ZSBSBDHuN", 0)))
    val signature = Signature.getInstance("SHA256withRSA").run {
      initSign(key)
      update("update 1.2".toByteArray())
      Base64.encodeToString(sign(), 0)
    }
    // With no certificate in the app's metadata, verification returns false.
    assertEquals(false, call(1, "update 1.2", signature))
    val certificate = "-----BEGIN CERTIFICATE-----\nMIIBezCCASWgAwIBAgIUSGT4QW9pcnhrwTt5bckRuKuQNE0wDQYJKoZIhvcNAQELBQAwETEPMA0GA1UEAwwGYXBwaHViMCAXDTI2MTIxNjE2MTU1MloYDzIxMjYxMTIyMTYxNTUyWjARMQ8wDQYDVQQDDAZhcHBodWIwXDANBgkqhkiG9w0BAQEFAANLADBIAkEArIcwG2oNbGv2Oukxj86tKaldunSf61/qsKS1A06QJBntLWm8nsoF7zVQuBM/Y4czynfYmrDKYDFk3SfhdChFwQIDAQABo1MwUTAdBgNVHQ4EFgQUTGFsd+X3OCfnYzYS+O1vy7oNOYkwHwYDVR0jBBgwFoAUTGFsd+X3OCfnYzYS+O1vy7oNOYkwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAANBADCGEW8LEiVqLCaQT1MnTOGcUoTQsLiHce/9bhNV959Bvmy7YGknzcL/TXcWFQ71ac911S/QRB1csqedwC0eqcU=\n-----END CERTIFICATE-----"
    // Puts the certificate in the app's metadata under the key the module reads.
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
      Bundle().apply { putString("expo.modules.updates.CODE_SIGNING_CERTIFICATE", certificate) }
    assertEquals(true, call(1, "update 1.2", signature))
    // Other text fails against the same signature, and a signature that is not valid Base64 yields
    // false instead of throwing.
    assertEquals(false, call(1, "update 1.3", signature))
    assertEquals(false, call(1, "update 1.2", "%%%"))
  }

  @Test
  fun findsDownloadedApk() {
    val apk = File(apks, "$hash.apk").apply { writeBytes(ByteArray(10)) }
    // Found only when the file is named <hash>.apk and its size matches. A Double size of 10.0
    // works, while 11 finds nothing.
    assertEquals(apk.path, call(2, hash, 10.0))
    assertNull(call(2, hash, 11))
    File(apks, "${hash.uppercase()}.apk").writeBytes(ByteArray(10))
    // An uppercase hash gives null even though a matching uppercase file exists.
    assertNull(call(2, hash.uppercase(), 10))
  }

  @Test
  fun inspectsApkFile() {
    // Robolectric's test config names the path of a resource APK to inspect.
    val config = Properties().apply { load(ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) }
    val apk = config.getProperty("android_resource_apk")
    val text = File(app.filesDir, "a.txt").apply { writeText("no apk") }.path
    // Robolectric parses archives only through the int-flags form that Android 12 and lower use.
    assertNull(call(3, apk))
    val sdk = Build.VERSION.SDK_INT
    try {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
      // Under SDK 32 the action returns the package name, versionCode as a Double and sameSigner
      // false, and a non-APK file gives null.
      assertEquals(mapOf("package" to "one.builds.app", "versionCode" to 0.0, "sameSigner" to false), call(3, apk))
      assertNull(call(3, text))
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
  }

  @Test
  fun reportsInstallCapabilities() {
    val network = { type: Int -> ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED) }
    val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI))
    val granted = call(4) as Map<*, *>
    // With install permission and Wi-Fi, sideload, canInstall and silent are true, sdk is the
    // device's SDK_INT, and metered is false.
    assertEquals(listOf(true, true, true, Build.VERSION.SDK_INT, false), listOf("sideload", "canInstall", "silent", "sdk", "metered").map(granted::get))
    shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
    connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE))
    val refused = call(4) as Map<*, *>
    // Without permission and on mobile data, canInstall and silent turn false and metered turns
    // true, while sideload stays true.
    assertEquals(listOf(true, false, false, true), listOf("sideload", "canInstall", "silent", "metered").map(refused::get))
  }

  @Test
  fun activatesOpensSettingsAndReadsInstalledOnce() {
    call(5)
    assertTrue(module.active)

    // With no current activity, settings open from the app context with FLAG_ACTIVITY_NEW_TASK and
    // a package: URI for the app.
    call(6)
    val fromApp = shadowOf(app).nextStartedActivity
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, fromApp.action)
    assertEquals("package:one.builds.app", fromApp.dataString)
    assertTrue(fromApp.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    react.currentActivity = activity
    // With a current activity set, the settings screen starts from that activity.
    call(6)
    assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)

    // commit writes synchronously, so the record is stored before the read.
    app.getSharedPreferences("builds-apk", Context.MODE_PRIVATE).edit().putString("installed", "{\"version\":\"1.2\"}").commit()
    assertEquals("{\"version\":\"1.2\"}", call(7))
    // The second read returns null: reading the record once removes it.
    assertNull(call(7))
  }
}
