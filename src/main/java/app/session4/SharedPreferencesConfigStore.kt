/*
 * Saves a GVP configuration's URLs and instance settings into a private SharedPreferences file and
 * later rebuilds a full configuration from them. Only eleven values are written. On each load that
 * finds saved data, ConfigFactory rebuilds the device, cast, timeout, flag and user-agent parts,
 * and UrlSettings supplies three URLs. A load sees whatever the latest save wrote.
 */
package app.session4

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.breadcrumb.model.ConfigFactory
import app.config.GVPConfiguration as GvpConfiguration
import app.config.InstanceConfiguration
import app.config.UrlConfigurations
import app.config.UrlSettings
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

/**
 * Persists the [GvpConfiguration] into SharedPreferences and rebuilds it from the stored values.
 */
internal class SharedPreferencesConfigStore : GvpConfigStore, KoinComponent {

    /**
     * Looked up once, when the store is built, so Koin's root scope must already hold a Context;
     * otherwise Koin's get fails and the store cannot be constructed.
     */
    private val preferences: SharedPreferences =
        getKoin().scopeRegistry.rootScope.get<Context>().getSharedPreferences("SETTINGS_CHANGE", Context.MODE_PRIVATE)

    /**
     * The whole configuration is logged at debug level before it is written.
     */
    override fun saveConfiguration(gvpConfiguration: GvpConfiguration) {
        PayTvLog.d { "saveGVPConfiguration: $gvpConfiguration" }

        // All keys are written in one androidx edit block, which applies asynchronously by
        // default. A load in the same process right afterwards still reads the new values from the
        // in-memory map.
        preferences.edit {
            putString(KEY_BFF_URL, gvpConfiguration.urlsConfiguration.bffBaseUrl)
            putString(KEY_HTML_URL, gvpConfiguration.urlsConfiguration.htmlUrl)
            putString(KEY_CONTENT_WISE_URL, gvpConfiguration.urlsConfiguration.contentWiseUrl)
            putString(KEY_DRAVITRO_URL, gvpConfiguration.urlsConfiguration.dravitroUrl)
            putString(KEY_QUADEZO_URL, gvpConfiguration.urlsConfiguration.quadezoBaseUrl)
            putString(KEY_WIDEVINE_LICENSE_URL, gvpConfiguration.urlsConfiguration.licenseServerUrlWidevine)
            putInt(KEY_INSTANCE_ID, gvpConfiguration.instanceConfiguration.instanceId)
            putString(KEY_INSTANCE_LANGUAGE, gvpConfiguration.instanceConfiguration.instanceLanguage)
            putBoolean(KEY_LOGIN_OIDC_ENABLED, gvpConfiguration.instanceConfiguration.isLoginOidcEnabled)
            putString(KEY_COUNTRY, gvpConfiguration.instanceConfiguration.countryCode)
            putString(KEY_ENV, gvpConfiguration.instanceConfiguration.environment)
        }
    }

    override fun loadConfiguration(): GvpConfiguration? {
        PayTvLog.d { "loadGVPConfiguration from SharedPreferences" }

        // The DraviTro URL key marks a saved configuration; without it callers get null rather than
        // a config made of fallback values.
        if (!preferences.contains(KEY_DRAVITRO_URL)) return null

        // Missing keys fall back: instanceId becomes -1, language, country and environment become
        // an empty string, and OIDC becomes false. The ?: "" only satisfies getString's nullable
        // return type.
        val instanceConfig = InstanceConfiguration(
            instanceId = preferences.getInt(KEY_INSTANCE_ID, -1),
            instanceLanguage = preferences.getString(KEY_INSTANCE_LANGUAGE, "") ?: "",
            countryCode = preferences.getString(KEY_COUNTRY, "") ?: "",
            environment = preferences.getString(KEY_ENV, "") ?: "",
            isLoginOidcEnabled = preferences.getBoolean(KEY_LOGIN_OIDC_ENABLED, false),
        )

        // Content-wise and HTML URLs keep a possible null; the other stored URLs become ""
        // instead. The last three URLs are never stored and come from UrlSettings.
        val urlConfiguration = UrlConfigurations(
            dravitroUrl = preferences.getString(KEY_DRAVITRO_URL, "") ?: "",
            quadezoBaseUrl = preferences.getString(KEY_QUADEZO_URL, "") ?: "",
            bffBaseUrl = preferences.getString(KEY_BFF_URL, "") ?: "",
            contentWiseUrl = preferences.getString(KEY_CONTENT_WISE_URL, ""),
            htmlUrl = preferences.getString(KEY_HTML_URL, ""),
            licenseServerUrlWidevine = preferences.getString(KEY_WIDEVINE_LICENSE_URL, "") ?: "",
            defaultWebClientUrl = UrlSettings.url("webClient", "https://tv.paytv.example"),
            connectivityCheckUrl = UrlSettings.url("connectivityCheck", "https://conncheck.paytv.example/storagearea0/TestConectividad/servicestatus.html"),
            defaultPrivacyPolicyUrl = UrlSettings.url("privacyPolicy", "http://www.paytv.example/documents/10184/1350412/CONTRATO+DE+SERVICIOS+JULIO2016.pdf/6725640b-1126-49d3-84f4-cbe109dd3e0b"),
        )

        // Device info uses the stored country, or "co" when that is empty. For example, a saved
        // country of "" leads to createDeviceInfo("co"). The built object is logged and then
        // returned unchanged.
        return GvpConfiguration(
            urlsConfiguration = urlConfiguration,
            instanceConfiguration = instanceConfig,
            deviceConfiguration = ConfigFactory.createDeviceInfo(
                instanceConfig.countryCode.ifEmpty { "co" },
            ),
            userAgent = ConfigFactory.getAppId(),
            castConfiguration = ConfigFactory.createAppInfo(),
            timeoutsConfiguration = ConfigFactory.createTimeouts(),
            flagsConfiguration = ConfigFactory.createFeatureFlags(),
        ).also { PayTvLog.d { "loadGVPConfiguration: $it" } }
    }

    /**
     * These strings are the names values are persisted under. Renaming one leaves earlier values
     * stored under the old name, so a load sees its default instead.
     */
    internal companion object {
        private const val KEY_BFF_URL = "key_bffurl"
        private const val KEY_HTML_URL = "key_htmlurl"
        private const val KEY_CONTENT_WISE_URL = "key_contentwise"
        private const val KEY_INSTANCE_ID = "key_instance_id"
        private const val KEY_INSTANCE_LANGUAGE = "key_instance_language"
        /**
         * loadConfiguration checks for this key to decide whether anything was saved. Changing it
         * makes every earlier save look absent, and load then returns null.
         */
        private const val KEY_DRAVITRO_URL = "key_uniapiurl"
        private const val KEY_QUADEZO_URL = "key_itaasurl"
        private const val KEY_LOGIN_OIDC_ENABLED = "key_login_oidc_enabled"
        private const val KEY_COUNTRY = "key_country"
        private const val KEY_ENV = "key_environtment"

        private const val KEY_WIDEVINE_LICENSE_URL = "key_widevine_licenseurl"
    }
}
