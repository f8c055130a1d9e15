package app.settings

import app.config2.GvpConfigFacade

/** App name, contact info and copy strings sourced from the global config's brand. */
interface BrandSettings {

    /** Empty string when not configured. */
    fun getAppName(): String
    fun getCallCenterPhone(): String
    fun getHelpMultichannelInformation(): String

    /**
     * Every getter returns "" when the config, brand or field is missing, so callers cannot tell
     * unset from configured-empty.
     */
    object BrandSettingsHelper {
        fun getAppName(self: BrandSettings): String =
            GvpConfigFacade.global?.brand?.appName ?: ""

        fun getCallCenterPhone(self: BrandSettings): String =
            GvpConfigFacade.global?.brand?.callCenterPhone ?: ""

        fun getHelpMultichannelInformation(self: BrandSettings): String =
            GvpConfigFacade.global?.brand?.helpMultichannelInformation ?: ""
    }
}
