package unnamed

import expo.modules.updates.db.UpdatesDatabase
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EmbeddedRollBackTest {
  private val ctx = RuntimeEnvironment.getApplication()
  private val dir = File(ctx.filesDir, "updates")
  private val launched = ra7("launched", 1000)

  private fun check(db: UpdatesDatabase, result: rw3, config: bb7 = bb7(true), policy: w55 = w55(), to: File = dir) =
    runBlocking { BitmapPoolAdapter.TYPE_DEFAULT.checkEmbeddedRollBack(ctx, config, eg3(), db, policy, to, launched, result) }

  @Test fun directiveLoadsAndStoresTheEmbeddedUpdate() {
    val db = UpdatesDatabase().apply { json["MANIFEST_FILTERS"] = """{"branch":"main"}""" }
    val seen = ArrayList<Any?>()
    val policy = object : w55() {
      override fun G(directive: qa7, embedded: ra7, launched: ra7, filters: JSONObject?) =
        super.G(directive, embedded, launched, filters).also { seen.addAll(listOf(embedded.a, launched, filters?.get("branch"))) }
    }
    assertEquals(null to true, check(db, rw3(launched, qa7(2000)), policy = policy))
    assertEquals(listOf("embedded", launched, "main"), seen)
    assertEquals(2000L, db.p().rows.getValue("embedded").b)
    assertTrue(File(dir, "app.manifest").exists())
  }

  @Test fun noRollBackWhenRefusedAbsentOrFailing() {
    val db = UpdatesDatabase()
    assertEquals(null to false, check(db, rw3(launched, qa7(500))))
    assertEquals(null to false, check(db, rw3(launched, qa7(2000)), config = bb7(false)))
    val notADir = File(ctx.filesDir, "file").apply { writeText("") }
    assertEquals(null to false, check(db, rw3(launched, qa7(2000)), to = notADir))
    assertTrue(ShadowLog.getLogsForTag("Updates").single().msg.startsWith("UpdateFailedToLoad"))
    assertEquals(launched to false, check(db, rw3(launched, null)))
    assertTrue(db.p().rows.isEmpty())
  }
}
