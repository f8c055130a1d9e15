/*
 * Reads the payments URL from global configuration, or an empty string, and validates an
 * implementation's paymentsUrl.
 */
package app.settings

import app.catalog5.MapDefaults
import app.util.DeviceUtils
import app.config2.GvpConfigFacade

interface PaymentsUrlConfig {

    val paymentsUrl: String

    object PaymentsUrlAccess {
    fun getPaymentsUrlOrEmpty(config: PaymentsUrlConfig): String {
            return app.catalog5.MapDefaults.getWithDefault(app.config2.GvpConfigFacade.getGlobal()?.general?.paymentsUrl, "")
        }

        /**
         * matches requires the whole URL to fit the pattern.
         */
        fun isPaymentsUrlValid(config: PaymentsUrlConfig): Boolean =
            DeviceUtils.urlPattern().matcher(config.paymentsUrl).matches()
}
}
