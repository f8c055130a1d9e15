package app.login2

import app.breadcrumb.model.DeviceInfo
import app.version.VersionUpgradeChecker
import app.version.VersionUpgradeStatus

/**
 * Use case for checking application version upgrade status.
 *
 * @property versionRepository Repository for version checking operations.
 * @property systemConfiguration System configuration providing the versions to check.
 */
class VersionUseCase(
    private val versionRepository: VersionUpgradeChecker,
    private val systemConfiguration: DeviceInfo
) {
    /**
     * Checks if app version upgrade is needed.
     *
     * @return VersionUpgradeStatus returned by the version repository.
     */
    suspend fun fetchVersion(): VersionUpgradeStatus {
        // The app version and SDK version are read from DeviceInfo on every call and passed in
        // that order. The checker's status is returned unchanged.
        return versionRepository.checkVersion(
            systemConfiguration.version,
            systemConfiguration.sdkVersion
        )
    }
}
