/*
 * Contract for classifying an installed app and SDK version into an upgrade status.
 */
package app.version

interface VersionUpgradeChecker {
    suspend fun checkVersion(installedVersionString: String, installedSdkVersion: Int): VersionUpgradeStatus
}
