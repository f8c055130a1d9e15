/*
 * Reads login and registration options mostly from the Android key values, with empty or false
 * defaults when they are absent. The registration phone comes from instance settings obtained
 * through Koin. The OIDC decision prefers the key values' auth section over the key value store's
 * instance flag.
 */
package app.settings

import app.configuration.ConfigurationRepository
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isWelcomePageEnabled
import com.melvero.mca.gvpclient.model.type.AuthType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

interface LoginSettings : KoinComponent {
    val urlRegistration: String?
        get() = GvpConfigFacade.getAndroidKeyValues()?.inApp?.urlRegistration

    val urlRememberPassword: String
        get() = GvpConfigFacade.getAndroidKeyValues()?.inApp?.urlRememberPassword ?: ""

    val isMfaEnabled
        get() = GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.mfaLoginEnabled ?: false

    val registrationPhone: String
        get() {
            // Resolved from Koin on every access, since the interface is a KoinComponent.
            val configurationRepository: ConfigurationRepository = this.get()
            return configurationRepository.getInstanceSettings()?.registrationPhone ?: ""
        }

    /**
     * Autologin after registration.
     */
    val isAutologinRegistration: Boolean
        get() = GvpConfigFacade.getAndroidKeyValues()?.inApp?.autologinRegistration ?: false

    /**
     * Derived UI auth OIDC flow status from GVP.
     */
    val isCustomOidcAuth: Boolean
        get() {
            val values = GvpConfigFacade.getAndroidKeyValues()
            // When an auth section exists, its type alone decides, even if it names a type other
            // than OIDC; otherwise the store flag is used.
            return if (values?.auth != null) {
                values.auth?.authType == AuthType.OIDC.value
            } else {
                GvpConfigFacade.getKeyValuesStore().instanceConfiguration.isLoginOidcEnabled
            }
        }

    /**
     * Use Welcome Page.
     */
    val isWelcomePageEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isWelcomePageEnabled ?: false
}
