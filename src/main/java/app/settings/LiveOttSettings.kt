/*
 * Builds the web client base URL and decides whether LiveOTT is available, resolving repositories
 * and use cases from the global Koin container on each access. Availability needs the instance
 * setting first. Only when the services repository reports live TV does it also ask the user
 * service use case.
 */
package app.settings

import app.configuration.ConfigurationRepository
import app.config2.GvpConfigFacade
import org.koin.core.context.GlobalContext
import services.ServicesRepository
import user.usecases.IsUserServiceEnabledUseCase
import com.melvero.mca.gvpclient.model.type.ServiceTypeName

interface LiveOttSettings {
    /**
     * Derived webclient base URL from config.
     */
    val webClientBaseUrl: String
        get() {
            // The global general setting takes priority over the key value store default, and an
            // empty string results when both are null.
            var webClient = GvpConfigFacade.getGlobal()?.general?.webClient
                ?: GvpConfigFacade.getKeyValuesStore().urlsConfiguration.defaultWebClientUrl
                ?: ""

            if (!webClient.startsWith("http")) {
                webClient = "https://$webClient"
            }

            return if (webClient.endsWith("/")) {
                webClient.dropLast(1)
            } else {
                webClient
            }
        }

    /**
     * Is the user authenticated?
     */
    val isAuthenticated: Boolean
        get() {
            val servicesRepository = GlobalContext.get().get<ServicesRepository>()
            return GvpConfigFacade.isLoggedIn
        }

    /**
     * Is LiveOTT enabled in the instance settings and, when subscribed, for the user?
     */
    suspend fun isLiveOttEnabled(): Boolean {
        return if (!isLiveOttEnabledInSettings) {
            false
        } else if (isLiveOttSubscribed) {
            val getUserServiceEnabled = GlobalContext.get().get<IsUserServiceEnabledUseCase>()
            getUserServiceEnabled.isServiceEnabled(ServiceTypeName.LIVE_TV)
        } else {
            true
        }
    }

    /**
     * Null instance settings or a null flag count as disabled.
     */
    private val isLiveOttEnabledInSettings
        get() = GlobalContext.get().get<ConfigurationRepository>()
            .getInstanceSettings()?.isEnabledLiveOtt == true

    private val isLiveOttSubscribed
        get() = GlobalContext.get().get<ServicesRepository>()
            .hasLiveTv()
}
