/*
 * Turns one country entry, a map of string settings, into a full GVP configuration and installs it
 * when it differs from the current environment. changeCountry reads URLs and instance data from
 * the map and builds the device, app, timeout and feature-flag parts through ConfigFactory. On a
 * real change it sets the configuration, starts clearing session data and raises countryChanged in
 * the exposed state. resetCountryChanged lowers the flag again; until then a second change writes
 * an equal value, which StateFlow does not emit again to collectors.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.breadcrumb.model.ConfigFactory
import app.config.GVPConfiguration as GvpConfiguration
import app.config.InstanceConfiguration
import app.config.UrlConfigurations
import app.config2.GvpConfigFacade
import app.login3.cleanSessionPayTVDataAsync
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.log.PayTvLog

class ChangeCountryViewModel(val instanceId: Int) : BaseViewModel() {

    /**
     * Keys looked up in the country map; any URL key that is missing becomes an empty string in
     * the built configuration.
     */
    private val dravitroUrlKey = "dravitroUrl"
    private val quadezoUrlKey = "quadezoUrl"
    private val contentWiseUrlKey = "contentWiseUrl"
    private val bffUrlKey = "bffUrl"
    private val html5UrlKey = "html5Url"
    private val instanceIdKey = "instanceid"
    private val instanceLanguageKey = "instanceLanguage"
    private val loginOidcEnabledKey = "loginOidcEnabled"
    private val licenseServerUrlWidevineKey = "licenseServerUrlWidevine"
    private val webClientUrlKey = "webClientUrl"
    private val privacyPolicyUrlKey = "privacyPolicyUrl"

    private val mutableState = MutableStateFlow(ChangeCountryUiState())
    val state: StateFlow<ChangeCountryUiState> = mutableState.asStateFlow()

    fun changeCountry(countryKey:String, country:HashMap<String,String>?) {
        PayTvLog.i("TDTAG ChangeCountryViewModel::changeCountry $instanceId $countryKey $country")
        // A null map, or one without an instanceid entry, returns without changing anything or
        // emitting state.
        if (country != null) {
            val instanceInfo = country[instanceIdKey]
            if (instanceInfo != null) {
                val urlConfig = UrlConfigurations(
                    dravitroUrl = country.getOrDefault(dravitroUrlKey, ""),
                    quadezoBaseUrl = country.getOrDefault(quadezoUrlKey, ""),
                    bffBaseUrl = country.getOrDefault(bffUrlKey, ""),
                    contentWiseUrl = country.getOrDefault(contentWiseUrlKey, ""),
                    htmlUrl = country.getOrDefault(html5UrlKey, ""),
                    licenseServerUrlWidevine = country.getOrDefault(licenseServerUrlWidevineKey, ""),
                    defaultWebClientUrl = country.getOrDefault(webClientUrlKey, ""),
                    defaultPrivacyPolicyUrl = country.getOrDefault(privacyPolicyUrlKey, ""),
                    // The country list names no connectivity check; the current one is kept.
                    connectivityCheckUrl = GvpConfigFacade.configuration.urlsConfiguration.connectivityCheckUrl,
                )
                // instanceid must parse as an Int, since toInt throws NumberFormatException
                // otherwise. Login OIDC is on only for a value equal to "true" ignoring case, so
                // "yes" or a missing key both give false; the environment is always "prod".
                val instanceConfig = InstanceConfiguration(
                    instanceId = instanceInfo.toInt(),
                    instanceLanguage = country.getOrDefault(instanceLanguageKey, "") ?: "",
                    countryCode = countryKey,
                    environment = "prod",
                    isLoginOidcEnabled = country[loginOidcEnabledKey]?.toBoolean() ?: false,
                )
                // Built as ConfigFactory builds the start configuration, with this country's URLs and
                // instance.
                val gvpConfiguration = GvpConfiguration(
                    urlConfig,
                    instanceConfig,
                    ConfigFactory.createDeviceInfo(countryKey),
                    ConfigFactory.getAppId(),
                    ConfigFactory.createAppInfo(),
                    ConfigFactory.createTimeouts(),
                    ConfigFactory.createFeatureFlags()
                )
                PayTvLog.d("ChangeCountryViewModel::changeCountry -> loaded country = $gvpConfiguration")
                // When the facade reports the same environment, nothing is installed or cleared
                // and the state is left as it was.
                if (!GvpConfigFacade.hasSameEnvironment(gvpConfiguration)) {
                    with(GvpConfigFacade) {
                        setGvpConfiguration(gvpConfiguration)
                        cleanSessionPayTVDataAsync(viewModelScope)
                    }
                    mutableState.value = ChangeCountryUiState(true)
                }
            }
        }
    }
    fun resetCountryChanged() {
        mutableState.value = ChangeCountryUiState(false)
    }

}
