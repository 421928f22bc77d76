package unnamed

import android.content.Context
import android.util.Log
import expo.modules.updates.db.UpdatesDatabase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import org.json.JSONObject

/** The updates configuration; g: the app ships an embedded update. */
class bb7(@JvmField val g: Boolean)

enum class hb7 { UpdateFailedToLoad }

/** The updates logger. */
class eg3 {
  fun x(message: String, exception: Exception?, code: hb7, updateId: String?) {
    Log.e("Updates", "$code: $message", exception)
  }
}

/** An update: a its id, b its commit time (ms). */
class ra7(@JvmField val a: String, @JvmField var b: Long)

/** A roll-back-to-embedded directive; X its commit time (ms). */
class qa7(@JvmField val X: Long)

/** A loader's result: a the update, b a directive or null. */
class rw3(@JvmField val a: ra7, @JvmField val b: Any?)

/** What checkEmbeddedRollBack answers: the passed-on update and whether a roll-back was applied. */
typealias f65 = Pair<Any?, Boolean>

/** The selection policy: G applies a directive newer than the launched update. */
open class w55 {
  open fun G(directive: qa7, embedded: ra7, launched: ra7, filters: JSONObject?) = directive.X > launched.b
}

/** The embedded update's manifest, assets/app.manifest: {"id", "commitTime", "assets": [names]}. */
class t19(@JvmField val a: JSONObject) {
  /** The update it describes. */
  fun d() = ra7(a.getString("id"), a.getLong("commitTime"))

  companion object {
    const val NAME = "app.manifest"

    @JvmStatic
    fun b(context: Context, config: bb7) = t19(JSONObject(context.assets.open(NAME).reader().use { it.readText() }))
  }
}

/** Keys of the JSON values stored in the updates database. */
enum class cd3 { MANIFEST_FILTERS }

object cd9 {
  /** The JSON value stored under key, or null. */
  @JvmStatic
  fun b(key: cd3, database: UpdatesDatabase, config: bb7) = database.json[key.name]?.let(::JSONObject)
}

/** A loader's callback; a: which one (15: roll back to embedded). */
class ex3(@JvmField val a: Int)

/** Loads an update; d answers an rw3. */
interface zw3 { suspend fun d(callback: ex3): Any }

/** Loads the embedded update: copies its manifest and the assets it lists into dir, in scope. */
class nu1(
  private val context: Context, private val config: bb7, logger: eg3, database: UpdatesDatabase,
  private val dir: File, private val scope: CoroutineScope,
) : zw3 {
  override suspend fun d(callback: ex3): Any = scope.async {
    val manifest = t19.b(context, config)
    val assets = manifest.a.getJSONArray("assets")
    dir.mkdirs()
    for (name in listOf(t19.NAME) + List(assets.length(), assets::getString)) {
      context.assets.open(name).use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
    }
    rw3(manifest.d(), null)
  }.await()
}
