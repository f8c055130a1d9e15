package country

import app.breadcrumb.model.ConfigFactory

/**
 * The countries this build can switch to, by country key, each with its instance and service
 * addresses under the keys ChangeCountryViewModel reads. This build serves one: ConfigFactory's.
 */
object Country {

    val countries: HashMap<String, HashMap<String, String?>>
        get() {
            val urls = ConfigFactory.createEndpoints()
            val instance = ConfigFactory.createLocaleInfo()
            return hashMapOf(
                instance.countryCode to hashMapOf(
                    "instanceid" to instance.instanceId.toString(),
                    "instanceLanguage" to instance.instanceLanguage,
                    "loginOidcEnabled" to instance.isLoginOidcEnabled.toString(),
                    "dravitroUrl" to urls.dravitroUrl,
                    "quadezoUrl" to urls.quadezoBaseUrl,
                    "bffUrl" to urls.bffBaseUrl,
                    "contentWiseUrl" to urls.contentWiseUrl,
                    "html5Url" to urls.htmlUrl,
                    "licenseServerUrlWidevine" to urls.licenseServerUrlWidevine,
                    "webClientUrl" to urls.defaultWebClientUrl,
                    "privacyPolicyUrl" to urls.defaultPrivacyPolicyUrl,
                )
            )
        }
}
