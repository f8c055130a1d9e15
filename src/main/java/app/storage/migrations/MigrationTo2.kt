package app.storage.migrations

import storage.StorageHolder

/**
 * Supplies the version-2 step, starting from version 1, while changing no stored data.
 */
class MigrationTo2(storageHolder: StorageHolder) : VersionMigration(storageHolder, 2) {

    override fun migrate() {
        // Nothing to migrate for this version
    }
}
