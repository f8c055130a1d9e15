/*
 * Decides the upgrade status of an installed app by comparing its version and SDK level against
 * minimum-compatible and market values from four injected providers. checkVersion switches to the
 * IO dispatcher, parses the installed version string, calls each provider, computes three flags,
 * then walks an ordered rule list where the first match wins. The private helpers call a provider
 * again on every use and keep nothing, so each rule reads the value its provider returns at that
 * moment.
 */
package app.version

import com.melvero.mca.gvpclient.model.Version
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class VersionUpgradeRepositoryImpl(
    private val ioDispatcher: CoroutineDispatcher,
    private val getMinCompatibleAppVersion: () -> Version?,
    private val getMinCompatibleSdkVersion: () -> Int,
    private val getMarketAppVersion: () -> Version?,
    private val getMarketMinSdkVersion: () -> Int,
) : VersionUpgradeChecker {

    override suspend fun checkVersion(installedVersionString: String, installedSdkVersion: Int): VersionUpgradeStatus =
        withContext(ioDispatcher) {
            val installedVersion = Version(installedVersionString)
            // Every provider is queried once before the rules are evaluated
            getMinCompatibleAppVersion()
            getMinCompatibleSdkVersion()
            getMarketAppVersion()
            getMarketMinSdkVersion()

            // These flags are computed before the missing-data rule runs, so they see a null
            // version or -1 too; isMinCompatibleGreaterThan turns a null version into false.
            val sdkBlocked = isSdkBlocked()
            val sdkAtLeastMarket = isSdkAtLeastMarket(installedSdkVersion)
            val minCompatibleGreater = isMinCompatibleGreaterThan(installedVersion)

            // The missing-data rule must stay first: isAtLeastMarketVersion passes a possibly null
            // market version to greaterThanOrEquals. Example: installed 2.0 on SDK 22, market 2.1
            // with minimum SDK 23, minimum compatible 1.5 with minimum SDK 21 matches no rule and
            // ends as DEPRECATED.
            val result = when {
                isVersionInfoMissing() -> VersionUpgradeStatus.ERROR
                isAtLeastMarketVersion(installedVersion) -> VersionUpgradeStatus.LAST_VERSION_INSTALLED
                // A minimum compatible SDK of 0 returns NO_RESTRICTION, so none of the SDK or
                // minimum-version rules below are reached.
                isMinSdkUnset() -> VersionUpgradeStatus.NO_RESTRICTION
                // A minimum compatible SDK of 999 is caught here, before the general SDK
                // comparison two rules down.
                sdkBlocked && sdkAtLeastMarket -> VersionUpgradeStatus.MANDATORY_UPDATE
                sdkBlocked && !sdkAtLeastMarket -> VersionUpgradeStatus.INCOMPATIBLE
                isSdkBelowMinCompatible(installedSdkVersion) -> VersionUpgradeStatus.INCOMPATIBLE
                minCompatibleGreater && sdkAtLeastMarket -> VersionUpgradeStatus.MANDATORY_UPDATE
                minCompatibleGreater && !sdkAtLeastMarket -> VersionUpgradeStatus.INCOMPATIBLE
                sdkAtLeastMarket -> VersionUpgradeStatus.UPDATE
                else -> VersionUpgradeStatus.DEPRECATED
            }
            result
        }

    private fun isMinCompatibleGreaterThan(installedVersion: Version): Boolean =
        getMinCompatibleAppVersion()?.greaterThan(installedVersion) ?: false

    /**
     * Either SDK value of -1, or a market or minimum compatible version that is null or invalid,
     * counts as missing; the ?: true fallback is what makes a null version count.
     */
    private fun isVersionInfoMissing(): Boolean =
        getMarketMinSdkVersion() == -1 ||
            getMinCompatibleSdkVersion() == -1 ||
            getMarketAppVersion()?.isValid?.not() ?: true ||
            getMinCompatibleAppVersion()?.isValid?.not() ?: true

    private fun isSdkBlocked(): Boolean = getMinCompatibleSdkVersion() == 999

    private fun isAtLeastMarketVersion(installedVersion: Version): Boolean =
        installedVersion.greaterThanOrEquals(getMarketAppVersion())

    private fun isSdkAtLeastMarket(androidVersion: Int): Boolean =
        androidVersion >= getMarketMinSdkVersion()

    private fun isSdkBelowMinCompatible(androidVersion: Int): Boolean =
        getMinCompatibleSdkVersion() > androidVersion

    private fun isMinSdkUnset(): Boolean = getMinCompatibleSdkVersion() == 0

    private fun getMinCompatibleAppVersion(): Version? = getMinCompatibleAppVersion.invoke()
    private fun getMinCompatibleSdkVersion(): Int = getMinCompatibleSdkVersion.invoke()
    private fun getMarketAppVersion(): Version? = getMarketAppVersion.invoke()
    private fun getMarketMinSdkVersion(): Int = getMarketMinSdkVersion.invoke()

    companion object
}
