/*
 * Builds a table of macro names to their current values on every call, reading each configuration
 * lambda anew, then swaps each bracketed name in the URL for its URL-encoded value. The consent
 * check runs before the advertising id is fetched, and the id it yields also decides the LMT flag,
 * so these steps must keep their order.
 */
package app.player.usecase

import app.consent3.ConsentRepository
import app.device.DeviceProperties
import app.format.ContextBasedFetcher
import connection.ConnectionActiveChecker
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog
import java.net.URLEncoder

/**
 * Replaces the ad macros of a fast channel's or free VoD's HLS URL (`[APP_NAME]`, `[IFA]`,
 * `[GDPR_CONSENT]` ...) with this app's, device's and user's values. A macro the URL doesn't
 * hold is left alone; the consent string and the advertising id are only sent with consent when
 * the fast consents are enabled.
 */
class HlsMacroUrlUseCase(
    private val appName: () -> String,
    private val domain: () -> String,
    private val environment: () -> String,
    private val appStoreUrl: () -> String,
    private val ifaType: () -> String,
    private val gdpr: () -> Boolean,
    private val playerWidth: Int,
    private val playerHeight: Int,
    private val bundleId: String,
    private val appId: String,
    private val platform: String,
    private val locale: String,
    private val consentRepository: ConsentRepository,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val deviceProperties: DeviceProperties,
    private val advertisingIdFetcher: ContextBasedFetcher,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val fastConsentsEnabled: () -> Boolean
) {

    suspend fun replaceMacros(url: String): String {
        // With fast consents disabled, the repository is not asked at all and consent counts as
        // given; with them enabled, the repository's answer decides.
        val consentGiven = !fastConsentsEnabled() || consentRepository.isConsentGiven()
        // No consent gives an empty id, and so does a failed fetch; either way LMT below becomes
        // "1", while a non-empty id gives "0".
        val ifa = if (consentGiven) advertisingId() else ""
        // Every entry is computed even for macros the URL lacks; CACHE_BUSTER differs on each
        // call, and USER_ID is empty when no local user is found.
        val values = mapOf(
            "APP_NAME" to appName(),
            "DOMAIN" to domain(),
            "ENV" to environment(),
            "APP_STORE_URL" to appStoreUrl(),
            "IFA_TYPE" to ifaType(),
            "IFA" to ifa,
            "LMT" to if (ifa.isEmpty()) "1" else "0",
            "GDPR" to if (gdpr()) "1" else "0",
            "GDPR_CONSENT" to if (gdpr()) consentRepository.getTcString() else "",
            "WIDTH" to playerWidth.toString(),
            "HEIGHT" to playerHeight.toString(),
            "APP_BUNDLE" to bundleId,
            "APP_ID" to appId,
            "PLATFORM" to platform,
            "LOCALE" to locale,
            "DEVICE_MAKE" to deviceProperties.manufacturer,
            "DEVICE_MODEL" to deviceProperties.model,
            "USER_ID" to (getLocalUserUseCase.fetchUser()?.id?.toString() ?: ""),
            "NETWORK" to if (isConnectedToMobileUseCase.isConnectionActive()) "mobile" else "wifi",
            "CACHE_BUSTER" to System.currentTimeMillis().toString()
        )
        // The brackets in "[$macro]" keep "[IFA]" from matching inside "[IFA_TYPE]". URLEncoder
        // turns any bracket in a value into %5B or %5D, so an inserted value cannot be rewritten
        // by a later macro; a space becomes "+". Example: "w=[WIDTH]&h=[HEIGHT]" with 1280 by 720
        // gives "w=1280&h=720".
        return values.entries.fold(url) { acc, (macro, value) ->
            acc.replace("[$macro]", URLEncoder.encode(value, "UTF-8"))
        }
    }

    /**
     * Only an IOException turns into an empty id; any other exception from the fetcher propagates
     * out of replaceMacros.
     */
    private suspend fun advertisingId(): String =
        try {
            advertisingIdFetcher.getAdvertisingId()
        } catch (e: java.io.IOException) {
            PayTvLog.w("replaceMacros: no advertising id", e)
            ""
        }
}
