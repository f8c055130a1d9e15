/*
 * Builds the app's service configuration from fixed values and objects fetched from Koin.
 * createConfig assembles endpoints, locale, device info, application id, session info, timeouts
 * and feature flags into one configuration. resolveConfig returns that configuration, but in
 * debuggable builds it prefers one stored in AppPreferences. createAnalyticsConfig separately
 * builds the player analytics configuration from the application id, the version name and a
 * timestamp function. This object holds no fields, so nothing is cached between calls.
 */
package app.breadcrumb.model

import app.analytics7.PlayerConfiguration
import android.os.Build
import app.attrs.AppAttributes
import deviceinfo.BuildInfo
import app.config.DeviceConfiguration
import app.config.FlagConfigurations
import app.config.GVPConfiguration as GvpConfiguration
import app.config.GVPConfigurationTimeouts as GvpConfigurationTimeouts
import app.config.InstanceConfiguration
import app.config.SessionInfo
import app.config.TimeoutsConfiguration
import app.config.UrlConfigurations
import app.config.UrlSettings
import app.config2.GvpConfigFacade
import app.di.AppConfigModule
import app.security.ContextHolder
import app.session4.AppPreferences
import deviceinfo.CountryInfoSource

object ConfigFactory {

    /**
     * Pulls DeviceInfo and CountryInfoSource from Koin on each call; missing country info becomes
     * empty strings rather than null.
     */
    fun createDeviceInfo(countryCode: String) : DeviceConfiguration {
        val deviceInfo : DeviceInfo = ContextHolder.getKoin().get()
        val primaryInfo = ContextHolder.getKoin().get<CountryInfoSource>().getPrimaryInfo(countryCode)
        val secondaryInfo = ContextHolder.getKoin().get<CountryInfoSource>().getSecondaryInfo(countryCode)

        return DeviceConfiguration(
            deviceId = deviceInfo.deviceId,
            deviceType = deviceInfo.deviceType,
            deviceManufacturer = deviceInfo.manufacturer,
            deviceBrand = deviceInfo.brand,
            deviceModel = deviceInfo.model,
            deviceModelYoubora = deviceInfo.buildFingerprint,
            info1 = primaryInfo.orEmpty(),
            info2 = secondaryInfo.orEmpty(),
            isHuaweiBuild = isHuaweiBuild()
        )
    }

    /**
     * Returns null only if the endpoint or operator constant is empty, so with the current
     * constants it always builds a configuration.
     */
    private fun createConfig() : GvpConfiguration? {
        val serverApi = "https://api.tvservice.example/service3.0/"
        val operatorId = "33"

        return if (serverApi.isNotEmpty() && operatorId.isNotEmpty()) {
            GvpConfiguration(
                ConfigFactory.createEndpoints(),
                ConfigFactory.createLocaleInfo(),
                ConfigFactory.createDeviceInfo("co"),
                ConfigFactory.getAppId(),
                ConfigFactory.createAppInfo(),
                ConfigFactory.createTimeouts(),
                ConfigFactory.createFeatureFlags()
            )
        } else {
            null
        }
    }

    /**
     * In debuggable builds a stored configuration wins when present; otherwise the locally built
     * one is used. The result is asserted non-null, so a null from both sources would throw.
     */
    fun resolveConfig() : GvpConfiguration {
        var config = createConfig()

        if (GvpConfigFacade.isDebuggable) {
            config = loadRemoteConfig() ?: config
        }

        return config!!
    }

    /**
     * Case-insensitive match on the device manufacturer string.
     */
    private fun isHuaweiBuild() = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    fun getAppId() : String {
        return BuildInfo.getApplicationId()
    }

    /**
     * Appends the build-specific suffix from BuildInfo to the fixed version, so a suffix "-dev"
     * gives "25.07.100-dev".
     */
    fun getVersionName() : String {
        val suffix = getVersionSuffix()

        return "25.07.100" + suffix
    }

    fun getVersionSuffix() : String {
        return BuildInfo.getVersionNameSuffix()
    }

    /**
     * The numeric value is parsed from the same text as operatorId in createConfig.
     */
    fun createLocaleInfo() : InstanceConfiguration {
        return InstanceConfiguration(
            "33".toInt(),
            "es-CO",
            "co",
            "prod",
            false
        )
    }

    /**
     * Each UrlSettings.url call pairs a name with its base address.
     */
    fun createEndpoints() : UrlConfigurations {
        return UrlConfigurations(
            UrlSettings.url("dravitro", "https://api.tvservice.example/service3.0/"),
            UrlSettings.url("quadezo", "http://contentapi.cdn.example/"),
            UrlSettings.url("bff", "https://rights.cdn.example"),
            UrlSettings.url("contentWise", "https://timestamp.cdn.example/"),
            UrlSettings.url("html", "https://mobile.tvservice.example/33/android/v25.07.100/"),
            UrlSettings.url("widevine", "https://drm.tvservice.example/DashIssuer.aspx"),
            UrlSettings.url("webClient", "https://tv.tvservice.example"),
            UrlSettings.url("connectivityCheck", "https://conncheck.cdn.example/storagearea0/TestConectividad/servicestatus.html"),
            UrlSettings.url("privacyPolicy", "http://www.tvservice.example/documents/terms.pdf")
        )
    }

    fun createAppInfo() : SessionInfo {
        return SessionInfo(
            CastId = "YOUR_CAST_APP_ID",
            CastCulture = "es_CO",
            ExternalUserId = ""
        )
    }

    /**
     * Separate timeout settings for each backend; the four numbers pass through unchanged to
     * TimeoutsConfiguration.
     */
    fun createTimeouts() : GvpConfigurationTimeouts {
        return GvpConfigurationTimeouts(
            draviTroConfiguration = TimeoutsConfiguration(15, 10, 30, 1),
            contentApiConfiguration = TimeoutsConfiguration(5, 30, 25, 1),
            bffConfiguration = TimeoutsConfiguration(5, 30, 40, 1)
        )
    }

    fun createFeatureFlags() : FlagConfigurations {
        return FlagConfigurations()
    }

    /**
     * The nullable result lets resolveConfig fall back to the locally built configuration.
     */
    private fun loadRemoteConfig() : GvpConfiguration? {
        return AppPreferences.loadGvpConfiguration()
    }

    /**
     * Builds a new PlayerConfiguration on each call. The version string goes into
     * userAgentPlayerSuffix.
     */
    internal fun createAnalyticsConfig() : PlayerConfiguration {
        val appId = getAppId()
        val playerSuffix = getVersionName()
        val youboraAccount = AppAttributes.YOUBORA_ACCOUNT
        // Same country code that createConfig passes to createDeviceInfo.
        val countryCode = "co"

        // Fetches a function from Koin by qualifier key, so the configuration reads the time
        // whenever it calls it rather than capturing a single value.
        val timestampProvider = ContextHolder.getKoin()
            .get<() -> Long>(AppConfigModule.timestampMillisKey)

        return PlayerConfiguration(
            userAgent = appId,
            userAgentPlayerSuffix = playerSuffix,
            youboraAccount = youboraAccount,
            country = countryCode,
            isHuaweiBuild = isHuaweiBuild(),
            currentTime = timestampProvider
        )
    }
}
