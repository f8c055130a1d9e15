package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.channelIsAmazonChannel
import com.melvero.mca.gvpclient.model.config.getAmazonHardBundleDefaultRedirectUrl
import com.melvero.mca.gvpclient.model.config.getAmazonHardBundleEnabledDevice

/**
 * Amazon Hard Bundle configuration interface.
 *
 * Provides access to Amazon subscription integration settings and hard bundle validation logic.
 */
interface AmazonHardBundle {
    /**
     * Availability needs both the OB flag and the per-device flag. The OB flag is checked first,
     * so the device lookup is skipped when it is off.
     */
    object HardBundleHelpers {
        /**
         * Whether hard bundle functionality is available for current device.
         *
         * @return true if hard bundle is enabled on the OB and for the current device
         */
        fun AmazonHardBundle.isHardBundleAvailable(): Boolean =
            isHardBundleEnabledOnOb() && isHardBundleDeviceEnabled()

        /**
         * Whether hard bundle is enabled for the current device type.
         *
         * @return true if hard bundle is enabled for the current device type
         */
        private fun AmazonHardBundle.isHardBundleDeviceEnabled(): Boolean {
            // The device type's raw value is the key for the per-device lookup.
            val deviceType = GvpConfigFacade.getDeviceType().value
            // A missing config, Amazon section or device entry counts as disabled.
            return GvpConfigFacade.getGlobalConfig()
                ?.amazon?.getAmazonHardBundleEnabledDevice(deviceType)
                ?: false
        }


        /**
         * Whether hard bundle is enabled on the OB.
         *
         * @return true if hard bundle is enabled on the OB
         */
        private fun AmazonHardBundle.isHardBundleEnabledOnOb(): Boolean =
            GvpConfigFacade.getGlobalConfig()?.amazon?.amazonHardBundleEnabledOb ?: false

        /**
         * Amazon hard bundle activation URL.
         *
         * @return activation URL or null if not configured
         */
        fun AmazonHardBundle.getHardBundleActivationUrl(): String? =
            GvpConfigFacade.getGlobalConfig()?.amazon?.amazonHardBundleActivationUrl

        /**
         * Default redirect URL for Amazon hard bundle based on device type.
         *
         * @return redirect URL or null if not configured
         */
        fun AmazonHardBundle.getHardBundleDefaultRedirectUrl(): String? {
            // Null when there is no config, no Amazon section, or no entry for this device type.
            val deviceType = GvpConfigFacade.getDeviceType().value
            return GvpConfigFacade.getGlobalConfig()
                ?.amazon?.getAmazonHardBundleDefaultRedirectUrl(deviceType)
        }

        /**
         * Whether a channel is an Amazon channel.
         *
         * @param pid channel PID to check
         * @return true if channel is an Amazon channel
         */
        fun AmazonHardBundle.isAmazonChannel(pid: String): Boolean? {
            // Returns null rather than false when the config or Amazon section is missing. Callers
            // must handle null as well as false.
            return GvpConfigFacade.getGlobalConfig()
                ?.amazon?.channelIsAmazonChannel(pid, GvpConfigFacade.getDeviceType().value)
        }

    }
}
