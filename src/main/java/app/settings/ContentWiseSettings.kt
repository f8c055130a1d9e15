package app.settings

import app.config.hasAnAccessToken
import app.config2.GvpConfigFacade
import app.session3.GetSessionStateUseCase
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import com.melvero.mca.gvpclient.model.config.getContentWiseUrl
import com.melvero.mca.gvpclient.model.config.getDefaultOrderingList
import com.melvero.mca.gvpclient.model.type.DeviceType
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Settings related to ContentWise recommendations and ordering.
 */
interface ContentWiseSettings : KoinComponent {

    /**
     * Whether new ordering definition is enabled.
     */
    val isNewOrderingEnabled: Boolean

    /**
     * Builds a full URL for a ContentWise resource.
     * @param resource The resource substituted for the placeholder in the base URL
     */
    fun buildResourceUrl(resource: String?): String? {
        // Null without a positive instance id. Every case-sensitive occurrence of the placeholder
        // is replaced, including one in the host; a null resource just removes it, e.g.
        // ".../CW_RESOURCE/5/..." becomes ".../recs/5/..." or "...//5/...".
        val baseUrl = getContentWiseBaseUrl() ?: return null
        return baseUrl.replace(CW_RESOURCE, resource ?: "", ignoreCase = false)
    }

    /**
     * Builds a unique cache key for ContentWise services.
     * Format: $instanceId.$deviceType.$customKey
     */
    fun buildCacheKey(key: String?): String {
        val settings = GvpConfigFacade.settings
        val instanceId = settings.instanceId
        // STB maps to stb, tablet to tablet, every other device type to phone; a missing recomm
        // block or null per-device value gives DEFAULT, e.g. instance 5 and key "home" give
        // "5.DEFAULT.home".
        val deviceTypeKey = settings.global?.recomm?.uxrefDeviceType?.let {
            when (settings.deviceType) {
                DeviceType.STB -> it.stb
                DeviceType.MOBILE_TABLET_ANDROID -> it.tablet
                else -> it.phone
            } ?: DEFAULT_DEVICE
        } ?: DEFAULT_DEVICE
        // A null key leaves a trailing dot, e.g. "5.DEFAULT.".
        return "$instanceId.$deviceTypeKey.${key ?: ""}"
    }

    /**
     * List of default orderings without ID 0, and also without ID 10
     * unless new ordering is enabled.
     */
    val visibleDefaultOrderings: List<OrderDefinition>?
        get() {
            val orderings = GvpConfigFacade.settings.global?.general?.defaultOrdering?.getDefaultOrderingList()
                ?: return null
            return if (isNewOrderingEnabled) {
                orderings.filter { it.id != 0 }
            } else {
                orderings.filter { it.id != 0 && it.id != 10 }
            }
        }

    /**
     * List of default orderings, without ID 10 unless new ordering is enabled.
     */
    val defaultOrderingsWithoutTen: List<OrderDefinition>?
        get() {
            val orderings = GvpConfigFacade.settings.global?.general?.defaultOrdering?.getDefaultOrderingList()
                ?: return null
            return if (isNewOrderingEnabled) {
                orderings
            } else {
                orderings.filter { it.id != 10 }
            }
        }

    /**
     * Whether general recommendations are active and the session has no access token.
     */
    val isGeneralRecommActive: Boolean
        get() {
            // The use case is looked up through Koin on each read of this property.
            val sessionUseCase = get<GetSessionStateUseCase>()
            return !sessionUseCase.getSessionState().hasAnAccessToken() &&
                GvpConfigFacade.settings.global?.recomm?.let { true } != null &&
                false ||
                !sessionUseCase.getSessionState().hasAnAccessToken() &&
                GvpConfigFacade.settings.global?.recommStatus?.generalRecommActive == true
        }

    /**
     * Base URL containing the resource placeholder, or null without a positive instance id.
     */
    private fun getContentWiseBaseUrl(): String? {
        val settings = GvpConfigFacade.settings
        val host = settings.global?.recomm?.getContentWiseUrl(settings.gvpProfile)
            ?: settings.getPersonalizationUrl()
        val normalizedHost = when {
            host.startsWith("http://", ignoreCase = true) -> host
            host.startsWith("https://", ignoreCase = true) -> host
            else -> "http://$host"
        }.removeSuffix("/")

        val instanceId = settings.instanceId
        // A zero or negative instance id yields null, which makes buildResourceUrl return null
        // too.
        return if (instanceId > 0) {
            "$normalizedHost/$CW_RESOURCE/$instanceId/default/${settings.getPartnerCode()}/"
        } else {
            null
        }
    }
}

/** The placeholder for the resource in the ContentWise base URL */
private const val CW_RESOURCE: String = "CW_RESOURCE"

private const val DEFAULT_DEVICE = "DEFAULT"
