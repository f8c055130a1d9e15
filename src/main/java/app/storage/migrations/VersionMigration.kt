/*
 * Base for one-step storage migrations; previousVersion is always toVersion minus one.
 */
package app.storage.migrations

import storage.StorageHolder

abstract class VersionMigration(
    protected val storageHolder: StorageHolder,
    val toVersion: Int
) {

    val previousVersion: Int
        get() = toVersion - 1

    abstract fun migrate()
}
