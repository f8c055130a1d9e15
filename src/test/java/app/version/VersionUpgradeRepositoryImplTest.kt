/*
 * Checks how VersionUpgradeRepositoryImpl.checkVersion maps an installed version and device SDK to
 * a VersionUpgradeStatus. Each case feeds it fixed minimum and store values through lambdas.
 */
package app.version

import com.melvero.mca.gvpclient.model.Version
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class VersionUpgradeRepositoryImplTest {

    /**
     * The defaults are minimum 2.0 from SDK 24 and store version 3.0 from SDK 26. A null version
     * makes its lambda return null.
     */
    private fun check(
        installed: String,
        sdk: Int,
        minVersion: String? = "2.0",
        minSdk: Int = 24,
        market: String? = "3.0",
        marketMinSdk: Int = 26,
    ): VersionUpgradeStatus = runBlocking {
        // Dispatchers.Unconfined runs the check on runBlocking's own thread.
        VersionUpgradeRepositoryImpl(
            Dispatchers.Unconfined,
            { minVersion?.let { Version(it) } },
            { minSdk },
            { market?.let { Version(it) } },
            { marketMinSdk },
        ).checkVersion(installed, sdk)
    }

    @Test
    fun firstMatchingRuleDecidesTheVersionGate() {
        assertEquals(VersionUpgradeStatus.ERROR, check("2.5", 30, marketMinSdk = -1))
        assertEquals(VersionUpgradeStatus.ERROR, check("2.5", 30, market = null))
        assertEquals(VersionUpgradeStatus.LAST_VERSION_INSTALLED, check("3.0", 20))
        assertEquals(VersionUpgradeStatus.NO_RESTRICTION, check("1.0", 20, minSdk = 0))
        assertEquals(VersionUpgradeStatus.MANDATORY_UPDATE, check("2.5", 30, minSdk = 999))
        assertEquals(VersionUpgradeStatus.INCOMPATIBLE, check("2.5", 25, minSdk = 999))
        assertEquals(VersionUpgradeStatus.INCOMPATIBLE, check("2.5", 23))
        assertEquals(VersionUpgradeStatus.MANDATORY_UPDATE, check("1.5", 30))
        assertEquals(VersionUpgradeStatus.INCOMPATIBLE, check("1.5", 25))
        // With the defaults, 2.5 on SDK 30 passes the minimum but is below the store's 3.0, so the
        // result is UPDATE. On SDK 25, under the store's 26, it is DEPRECATED.
        assertEquals(VersionUpgradeStatus.UPDATE, check("2.5", 30))
        assertEquals(VersionUpgradeStatus.DEPRECATED, check("2.5", 25))
    }
}
