/*
 * Holds an instance's numeric id, language, country code, environment name and a login flag as
 * read-only values, with equality, hashing and a text form over all five.
 */
package app.config

class InstanceConfiguration(val instanceId: kotlin.Int, val instanceLanguage: kotlin.String, val countryCode: kotlin.String, val environment: kotlin.String, val isLoginOidcEnabled: kotlin.Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstanceConfiguration) return false

        if (instanceId != other.instanceId) return false
        if (instanceLanguage != other.instanceLanguage) return false
        if (countryCode != other.countryCode) return false
        if (environment != other.environment) return false

        if (isLoginOidcEnabled != other.isLoginOidcEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        // An Int hashes to itself, so an instanceId of 5 starts the total at 5, and 31 * 5 is then
        // added to the language's hash; fields follow the same order as equals.
        var result = instanceId.hashCode()
        result = 31 * result + instanceLanguage.hashCode()
        result = 31 * result + countryCode.hashCode()
        result = 31 * result + environment.hashCode()
        result = 31 * result + isLoginOidcEnabled.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        return "GVPInstanceConfiguration(instanceId=$instanceId, instanceLanguage=$instanceLanguage, countryCode=$countryCode, environment=$environment, isLoginOidcEnabled=$isLoginOidcEnabled)"
    }
}
