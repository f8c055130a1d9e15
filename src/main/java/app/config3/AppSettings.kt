/*
 * Exposes app configuration as default interface methods that read three GvpConfigFacade sources
 * (settings flags, global and androidKeyValues) and the instance settings of a
 * ConfigurationRepository obtained through Koin. Each getter walks a nullable chain and returns a
 * fixed fallback when a link is missing: false, -1, null or a default number. Implementers need
 * add nothing, because the KoinComponent parent supplies get.
 */
package app.config3

import app.config2.GvpConfigFacade
import app.configuration.ConfigurationRepository
import com.melvero.mca.gvpclient.model.config.isChannelMapsFilterEnabled
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

interface AppSettings: KoinComponent {
    fun getAccountId(): String = GvpConfigFacade.settings.accountId
    /**
     * Each flag getter returns the flag it reads, which need not match the method name: cast reads
     * techEventsVisible, pip reads cpvrAvailable and recording reads techEventsAvailable. Each
     * returns false when flagConfigurations is null.
     */
    fun isCastFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.techEventsVisible ?: false
    fun isDownloadFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.localRecordsAvailable ?: false
    fun isOfflineFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.contentCachingAvailable ?: false
    fun isParentalFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.parentalControl ?: false
    fun isPipFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.cpvrAvailable ?: false
    fun isPlaybackFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.vodAvailable ?: false
    fun isProfileFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.profileIsAvailable ?: false
    fun isRecordingFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.techEventsAvailable ?: false
    fun isSearchFeatureEnabled(): Boolean = GvpConfigFacade.settings.flagConfigurations?.searchAvailable ?: false
    /**
     * The trailing isChannelMapsFilterEnabled is the imported extension property on
     * featureTogglesByDevice, not this method.
     */
    fun isChannelMapsFilterEnabled(): Boolean = GvpConfigFacade.global?.featureTogglesByDevice?.isChannelMapsFilterEnabled ?: false
    /**
     * Returns -1 when global, general or the id is missing.
     */
    fun getGenreChildrenId(): Int = GvpConfigFacade.global?.general?.genreChildrenId ?: -1
    /**
     * ConfigurationRepository is resolved from Koin on every call, so its definition must be
     * registered before use. These three getters return null, not a default, when the instance
     * settings are absent.
     */
    fun getDeviceRegistrationUrl(): String? = get<ConfigurationRepository>().getInstanceSettings()?.deviceRegistrationUrl
    fun getContactUsDisabled(): Boolean? = get<ConfigurationRepository>().getInstanceSettings()?.disableContactUs
    fun getGalNonDelegateAuthenticationFlag(): Boolean? = get<ConfigurationRepository>().getInstanceSettings()?.isGalNonDelegateAuthenticationFlag
    /**
     * When androidKeyValues or defaultSettings is missing, these numeric getters fall back to 10,
     * 60, 6 and 5 in turn.
     */
    fun getDetailRecommendationNumber(): Int = GvpConfigFacade.androidKeyValues?.defaultSettings?.detailRecomNumber ?: 10
    fun getLastViewedChannelTimeout(): Int = GvpConfigFacade.androidKeyValues?.defaultSettings?.lastViewedChannelTimeout ?: 60
    fun isExternalLandingPageEnabled(): Boolean = GvpConfigFacade.androidKeyValues?.defaultSettings?.enableExternalLandingPage ?: false
    fun getBrareLinMaxRetries(): Int = GvpConfigFacade.androidKeyValues?.defaultSettings?.brareLinMaxRetries ?: 6
    fun getBrareLinPollingTime(): Int = GvpConfigFacade.androidKeyValues?.defaultSettings?.brareLinPollingTime ?: 5
    fun isDeviceManagementFromMenuEnabled(): Boolean = GvpConfigFacade.androidKeyValues?.defaultSettings?.deviceManagementFromMenuEnabled ?: false
    fun isUcSearchGhostEnabled(): Boolean = GvpConfigFacade.global?.recommStatus?.ucSearchGhost ?: false
}
