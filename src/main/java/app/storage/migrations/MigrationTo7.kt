/*
 * Upgrades storage to version 7 by rewriting one settings key as the integer 1.
 */
package app.storage.migrations

import storage.StorageHolder

class MigrationTo7(storageHolder: StorageHolder) : VersionMigration(storageHolder, 7) {

    override fun migrate() {
        storageHolder.settings.remove("IABTCF_EnableAdvertiserConsentMode")
        storageHolder.settings.putInt("IABTCF_EnableAdvertiserConsentMode", 1)
    }
}
