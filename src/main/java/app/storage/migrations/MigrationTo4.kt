/*
 * Upgrades storage to version 4 by deleting the "cache" preferences entry.
 */
package app.storage.migrations

import storage.StorageHolder

class MigrationTo4(storageHolder: StorageHolder) : VersionMigration(storageHolder, 4) {

    override fun migrate() {
        storageHolder.preferences.remove("cache")
    }
}
