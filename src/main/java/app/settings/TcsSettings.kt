package app.settings

import app.catalog5.getWithDefault
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.tcsFastAVoDEnabled
import com.melvero.mca.gvpclient.model.config.tcsFastConsentsEnabled
import com.melvero.mca.gvpclient.model.config.tcsFastLiveChannelsMacrosEnabled

/**
 * Settings related to TCS.
 */
interface TcsSettings {

    /**
     * Whether GDPR is enabled.
     */
    val gdpr: Boolean
        get() = GvpConfigFacade.settings.global?.tcs?.gdpr ?: false

    /**
     * App store URL.
     */
    val appStoreUrl: String
        get() = GvpConfigFacade.settings.global?.tcs?.tcsAppStoreUrl.getWithDefault("")

    /**
     * TCS environment identifier.
     */
    val environment: String
        get() = GvpConfigFacade.settings.global?.tcs?.tcsEnvironment.getWithDefault("")

    /**
     * Whether the fast AVoD toggle is enabled.
     */
    val isFastAvodEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.tcsFastAVoDEnabled() ?: false

    /**
     * Whether the fast consents toggle is enabled.
     */
    val isFastConsentsEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.tcsFastConsentsEnabled() ?: false

    /**
     * Whether the fast live channels macros toggle is enabled.
     */
    val isFastLiveChannelsMacrosEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.tcsFastLiveChannelsMacrosEnabled() ?: false

    /**
     * IFA type identifier.
     */
    val ifaType: String
        get() = GvpConfigFacade.settings.global?.tcs?.tcsIfaType.getWithDefault("")

    /**
     * Macro application name.
     */
    val macroAppName: String
        get() = GvpConfigFacade.settings.global?.tcs?.tcsMacroAppName.getWithDefault("")

    /**
     * Macro domain.
     */
    val macroDomain: String
        get() = GvpConfigFacade.settings.global?.tcs?.tcsMacroDomain.getWithDefault("")
}
