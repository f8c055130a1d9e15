/*
 * Defines the configuration view the app reads: key values with their android, global and
 * channel-map parts, device header strings and the FUT device type list. Implementations can
 * delegate to the shared helpers in AppConfigDefaults. Nested values are found by walking
 * keyValues, then global, and give null at any missing step. The header and list helpers resolve
 * InstanceParameterRepository through Koin and read its FUT settings again on every call, so
 * nothing is cached.
 */
package app.config3

import app.catalog5.ImageUrlBuilder
import app.config.GVPConfiguration as GvpConfiguration
import app.config2.GvpConfigFacade
import repository.InstanceParameterRepository
import com.melvero.mca.gvpclient.model.config.AndroidKeyValues
import com.melvero.mca.gvpclient.model.config.ChannelMap
import com.melvero.mca.gvpclient.model.config.Global
import com.melvero.mca.gvpclient.model.config.KeyValues
import org.koin.core.component.KoinComponent

/**
 * Interface for loading and accessing application configuration
 */
interface AppConfig: KoinComponent {
    val keyValues: KeyValues?
    var keyValuesStore: GvpConfiguration
    val androidKeyValues: AndroidKeyValues?
    val global: Global?
    val channelMap: ChannelMap?
    
    val deviceHeader: String
    val deviceHeaderWithFallback: String
    val nullPrefixedHeader: String
    val futDeviceTypes: List<String>
    val isDebuggable: Boolean
    
    fun updateKeyValues(settings: KeyValues?)

    /**
     * Shared default logic for [AppConfig].
     */
    object AppConfigDefaults {
        fun createDefaultKeyValues(config: AppConfig): KeyValues {
            return GvpConfiguration.defaultKeyValues()
        }

        fun findAndroidKeyValues(config: AppConfig): AndroidKeyValues? {
            return config.keyValues?.androidKeyValues
        }

        fun findGlobal(config: AppConfig): Global? {
            return config.keyValues?.global
        }

        fun findChannelMap(config: AppConfig): ChannelMap? {
            return config.global?.channelMap
        }

        // Joins the device header value and the raw FUT device types string with '|', so a header
        // X and types A|B give X|A|B. If the settings or their types are null or empty, only the
        // header value is returned.
        fun buildDeviceHeader(config: AppConfig): String {
            val instanceParameterRepository: InstanceParameterRepository =
                config.getKoin().get<InstanceParameterRepository>()
            val instanceSettings = instanceParameterRepository.getFutSettings()

            return if (instanceSettings?.futDeviceTypes?.isNotEmpty() == true) {
                "${GvpConfigFacade.deviceHeaderValue}${'|'}${instanceSettings.futDeviceTypes}"
            } else {
                GvpConfigFacade.deviceHeaderValue
            }
        }

        // Works like buildDeviceHeader but prefixes NULL_KEY and '|', giving null|X|A|B or null|X.
        // This is the same string buildNullPrefixedHeader produces.
        fun buildDeviceHeaderWithFallback(config: AppConfig): String {
            val instanceParameterRepository: InstanceParameterRepository =
                config.getKoin().get<InstanceParameterRepository>()
            val instanceSettings = instanceParameterRepository.getFutSettings()

            return if (instanceSettings?.futDeviceTypes?.isNotEmpty() == true) {
                "${AppConfig.NULL_KEY}${'|'}${GvpConfigFacade.deviceHeaderValue}${'|'}${instanceSettings.futDeviceTypes}"
            } else {
                "${AppConfig.NULL_KEY}${'|'}${GvpConfigFacade.deviceHeaderValue}"
            }
        }

        fun buildNullPrefixedHeader(config: AppConfig): String {
            val instanceParameterRepository: InstanceParameterRepository =
                config.getKoin().get<InstanceParameterRepository>()
            val instanceSettings = instanceParameterRepository.getFutSettings()

            return if (instanceSettings?.futDeviceTypes?.isNotEmpty() == true) {
                "${AppConfig.NULL_KEY}${'|'}${GvpConfigFacade.deviceHeaderValue}${'|'}${instanceSettings.futDeviceTypes}"
            } else {
                "${AppConfig.NULL_KEY}${'|'}${GvpConfigFacade.deviceHeaderValue}"
            }
        }

        fun getFutDeviceTypeList(config: AppConfig): List<String> {
            val instanceParameterRepository: InstanceParameterRepository =
                config.getKoin().get<InstanceParameterRepository>()
            val instanceSettings = instanceParameterRepository.getFutSettings()

            // Splits the FUT types on '|', so A|B gives [A, B] and A||B gives [A, , B]. Null or
            // empty types give an empty list.
            return if (instanceSettings?.futDeviceTypes?.isNotEmpty() == true) {
                instanceSettings.futDeviceTypes?.split("|")?.toList() ?: emptyList()
            } else {
                emptyList()
            }
        }

        // GvpConfiguration receives the settings first, even when they are null. The image base
        // URL is replaced only when the facade's value is non-empty, so an empty value keeps the
        // previous one. KeyValuesApplier runs only for non-null settings.
        fun applyKeyValues(config: AppConfig, settings: KeyValues?) {
            GvpConfiguration.setKeyValues(settings)
            if (!GvpConfigFacade.imageBaseUrl.isNullOrEmpty()) {
                ImageUrlBuilder.setBaseUrl(GvpConfigFacade.imageBaseUrl)
            }
            settings?.let(KeyValuesApplier::apply)
        }
    }
    
    companion object {
        const val NULL_KEY = "null"
    }
}
