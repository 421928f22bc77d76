// Stands in for expo-updates' UpdatesDatabase (a Room database; expo modules are not served as
// Maven artifacts): the update table and the JSON values, held in memory.
package expo.modules.updates.db

import unnamed.UpdateEntity

class UpdatesDatabase {
  private val updates = UpdateTable()

  /** JSON values by key, such as the manifest filters. */
  @JvmField val json = HashMap<String, String>()

  /** The update table. */
  fun updateTable() = updates

  class UpdateTable {
    /** The stored updates by id. */
    @JvmField val rows = LinkedHashMap<String, UpdateEntity>()

    /** Stores the update with this commit time. */
    fun store(update: UpdateEntity, commitTime: Long) {
      update.commitTime = commitTime
      rows[update.id] = update
    }
  }
}
