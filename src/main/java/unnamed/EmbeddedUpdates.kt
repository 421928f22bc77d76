package unnamed

import android.content.Context
import android.util.Log
import expo.modules.updates.db.UpdatesDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.json.JSONObject

/** The updates configuration; hasEmbeddedUpdate: the app ships an embedded update. */
class UpdatesConfiguration(@JvmField val hasEmbeddedUpdate: Boolean)

enum class UpdatesErrorCode { UpdateFailedToLoad }

/** The updates logger. */
class UpdatesLogger {
  fun error(message: String, exception: Exception?, code: UpdatesErrorCode, updateId: String?) {
    Log.e("Updates", "$code: $message", exception)
  }
}

/** An update: its id and its commit time (ms). */
class UpdateEntity(@JvmField val id: String, @JvmField var commitTime: Long)

/** A roll-back-to-embedded directive and its commit time (ms). */
class RollBackToEmbeddedDirective(@JvmField val commitTime: Long)

/** A loader's result: the update, and a directive or null. */
class LoaderResult(@JvmField val update: UpdateEntity, @JvmField val directive: Any?)

/** What checkEmbeddedRollBack answers: the passed-on update and whether a roll-back was applied. */
typealias RollBackResult = Pair<Any?, Boolean>

/** The selection policy: it applies a directive newer than the launched update. */
open class SelectionPolicy {
  open fun shouldApply(directive: RollBackToEmbeddedDirective, embedded: UpdateEntity, launched: UpdateEntity, filters: JSONObject?) =
    directive.commitTime > launched.commitTime
}

/** The embedded update's manifest, assets/app.manifest: {"id", "commitTime", "assets": [names]}. */
class EmbeddedManifest(@JvmField val json: JSONObject) {
  /** The update it describes. */
  fun update() = UpdateEntity(json.getString("id"), json.getLong("commitTime"))

  companion object {
    const val NAME = "app.manifest"

    @JvmStatic
    fun read(context: Context, config: UpdatesConfiguration) = EmbeddedManifest(JSONObject(context.assets.open(NAME).reader().use { it.readText() }))
  }
}

/** Keys of the JSON values stored in the updates database. */
enum class JsonDataKey { MANIFEST_FILTERS }

object JsonData {
  /** The JSON value stored under key, or null. */
  @JvmStatic
  fun read(key: JsonDataKey, database: UpdatesDatabase, config: UpdatesConfiguration) = database.json[key.name]?.let(::JSONObject)
}

/** A loader's callback; kind: which one (15: roll back to embedded). */
class LoaderCallback(@JvmField val kind: Int)

/** Loads an update; load answers a LoaderResult. */
interface UpdateLoader { suspend fun load(callback: LoaderCallback): Any }

/** Loads the embedded update: copies its manifest and the assets it lists into dir, in scope. */
class EmbeddedLoader(
  private val context: Context, private val config: UpdatesConfiguration, logger: UpdatesLogger, database: UpdatesDatabase,
  private val dir: File, private val scope: CoroutineScope,
) : UpdateLoader {
  override suspend fun load(callback: LoaderCallback): Any = scope.async {
    val manifest = EmbeddedManifest.read(context, config)
    val assets = manifest.json.getJSONArray("assets")
    dir.mkdirs()
    for (name in listOf(EmbeddedManifest.NAME) + List(assets.length(), assets::getString)) {
      context.assets.open(name).use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
    }
    LoaderResult(manifest.update(), null)
  }.await()
}
