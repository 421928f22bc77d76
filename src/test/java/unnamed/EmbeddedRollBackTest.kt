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
  private val launched = UpdateEntity("launched", 1000)

  private fun check(db: UpdatesDatabase, result: LoaderResult, config: UpdatesConfiguration = UpdatesConfiguration(true), policy: SelectionPolicy = SelectionPolicy(), to: File = dir) =
    runBlocking { BitmapPoolAdapter.TYPE_DEFAULT.checkEmbeddedRollBack(ctx, config, UpdatesLogger(), db, policy, to, launched, result) }

  @Test fun directiveLoadsAndStoresTheEmbeddedUpdate() {
    val db = UpdatesDatabase().apply { json["MANIFEST_FILTERS"] = """{"branch":"main"}""" }
    val seen = ArrayList<Any?>()
    val policy = object : SelectionPolicy() {
      override fun shouldApply(directive: RollBackToEmbeddedDirective, embedded: UpdateEntity, launched: UpdateEntity, filters: JSONObject?) =
        super.shouldApply(directive, embedded, launched, filters).also { seen.addAll(listOf(embedded.id, launched, filters?.get("branch"))) }
    }
    assertEquals(null to true, check(db, LoaderResult(launched, RollBackToEmbeddedDirective(2000)), policy = policy))
    assertEquals(listOf("embedded", launched, "main"), seen)
    assertEquals(2000L, db.updateTable().rows.getValue("embedded").commitTime)
    assertTrue(File(dir, "app.manifest").exists())
  }

  @Test fun noRollBackWhenRefusedAbsentOrFailing() {
    val db = UpdatesDatabase()
    assertEquals(null to false, check(db, LoaderResult(launched, RollBackToEmbeddedDirective(500))))
    assertEquals(null to false, check(db, LoaderResult(launched, RollBackToEmbeddedDirective(2000)), config = UpdatesConfiguration(false)))
    val notADir = File(ctx.filesDir, "file").apply { writeText("") }
    assertEquals(null to false, check(db, LoaderResult(launched, RollBackToEmbeddedDirective(2000)), to = notADir))
    assertTrue(ShadowLog.getLogsForTag("Updates").single().msg.startsWith("UpdateFailedToLoad"))
    assertEquals(launched to false, check(db, LoaderResult(launched, null)))
    assertTrue(db.updateTable().rows.isEmpty())
  }
}
