/*
 * Normalizes parameters before handing them to OAuthSigner. Keys are lowercased; values are also
 * lowercased unless the key matches a SensitiveParams key case-insensitively. A non-null token is
 * then added.
 */
package app.retrofit

import oauth.OAuthSigner
import java.util.Locale

class RequestSignerImpl : RequestSigner {

    override fun signRequest(
        baseUrl: String, token: String?, restCommand: String,
        consumerKey: String, consumerSecret: String,
        timestamp: Long, httpMethod: String,
        originalParameters: Map<String, String>
    ): Map<String, String> {

        val parameters: MutableMap<String, String> = mutableMapOf()

        val sensitiveLowercaseNames = SensitiveParams.keys.map { it.lowercase()}

        // Example: "Title" to "News" becomes "title" to "news". Keys that differ only in case
        // collapse into one entry, and the last one iterated wins.
        originalParameters.forEach { (key, originalValue) ->
            val keyLowerCase = key.lowercase(Locale.ROOT)
            originalValue?.let {
                val paramValue = if (sensitiveLowercaseNames.contains(keyLowerCase)) originalValue
                    else originalValue.lowercase(Locale.ROOT)
                parameters[keyLowerCase] = paramValue
            }
        }

        // Added after the loop, so it replaces any "token" entry taken from originalParameters.
        token?.let { parameters.put("token", it) }

        // The URL is baseUrl and restCommand joined with no separator added between them.
        return OAuthSigner.signRequest(
            parameters,
            "$baseUrl$restCommand",
            consumerKey,
            consumerSecret,
            timestamp,
            httpMethod
        ).toMap()
    }

}
