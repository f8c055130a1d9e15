/*
 * Collects the service endpoints the client needs: required base, license-server and
 * connectivity-check URLs, plus four optional URLs that default to null. Equality, hashing and the
 * text form span all nine, and they treat a null optional URL as a real value.
 */
package app.config

/**
 * licenseServerUrlWidevine and connectivityCheckUrl are required but follow defaulted parameters,
 * so a caller who skips any optional URL must pass the later ones by name.
 */
class UrlConfigurations(val dravitroUrl: kotlin.String, val quadezoBaseUrl: kotlin.String, val bffBaseUrl: kotlin.String, val contentWiseUrl: kotlin.String? = null, val htmlUrl: kotlin.String? = null,
                        val licenseServerUrlWidevine: kotlin.String, val defaultWebClientUrl: kotlin.String? = null, val connectivityCheckUrl: kotlin.String, val defaultPrivacyPolicyUrl: kotlin.String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UrlConfigurations) return false

        if (dravitroUrl != other.dravitroUrl) return false
        if (quadezoBaseUrl != other.quadezoBaseUrl) return false
        if (bffBaseUrl != other.bffBaseUrl) return false
        // Nullable URLs compare with ==, so two nulls match and null never equals a non-null
        // string.
        if (contentWiseUrl != other.contentWiseUrl) return false
        if (htmlUrl != other.htmlUrl) return false
        if (licenseServerUrlWidevine != other.licenseServerUrlWidevine) return false
        if (defaultWebClientUrl != other.defaultWebClientUrl) return false
        if (connectivityCheckUrl != other.connectivityCheckUrl) return false
        if (defaultPrivacyPolicyUrl != other.defaultPrivacyPolicyUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dravitroUrl.hashCode()
        result = 31 * result + quadezoBaseUrl.hashCode()
        result = 31 * result + bffBaseUrl.hashCode()
        // A null optional URL adds 0, so a configuration with no contentWiseUrl hashes like one
        // whose URL hashes to 0, though equals still tells the two apart.
        result = 31 * result + (contentWiseUrl?.hashCode() ?: 0)
        result = 31 * result + (htmlUrl?.hashCode() ?: 0)
        result = 31 * result + licenseServerUrlWidevine.hashCode()
        result = 31 * result + (defaultWebClientUrl?.hashCode() ?: 0)
        result = 31 * result + connectivityCheckUrl.hashCode()
        result = 31 * result + (defaultPrivacyPolicyUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): kotlin.String {
        return "GVPUrlConfigurations(dravitroUrl=$dravitroUrl, quadezoBaseUrl=$quadezoBaseUrl, bffBaseUrl=$bffBaseUrl, contentWiseUrl=$contentWiseUrl, htmlUrl=$htmlUrl, licenseServerUrlWidevine=$licenseServerUrlWidevine, defaultWebClientUrl=$defaultWebClientUrl, connectivityCheckUrl=$connectivityCheckUrl, defaultPrivacyPolicyUrl=$defaultPrivacyPolicyUrl)"
    }
}
