/*
 * Upgrades storage to version 5 by deleting the "locationTimeStamp" preferences entry.
 */
package app.storage.migrations

import storage.StorageHolder

class MigrationTo5(storageHolder: StorageHolder) : VersionMigration(storageHolder, 5) {

    override fun migrate() {
        storageHolder.preferences.remove("locationTimeStamp")
    }
}
