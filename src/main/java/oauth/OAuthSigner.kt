package oauth

import android.util.Base64
import app.catalog5.ApiStrings
import app.catalog5.RandomStrings
import java.net.URLEncoder
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * OAuth HMAC-SHA1 signer for API requests.
 *
 * Constructs a signed query map by:
 * 1. Adding the signing parameters (including a nonce and the timestamp)
 * 2. Building a signature base string from method + encoded URL + normalized query string
 * 3. Computing HMAC-SHA1 signature with the signing key
 * 4. Adding the signature to the query parameters
 */
object OAuthSigner {

    /**
     * Signs an API request with HMAC-SHA1.
     *
     * @param queryStringParams Query parameters; the signing parameters and the signature are added to it
     * @param serviceUrl        Full request URL (used for encoding + signature base)
     * @param info1             Value added to the signing parameters
     * @param info2             Signing key (followed by '&', used as HMAC secret)
     * @param timestamp         Timestamp added to the signing parameters
     * @param httpMethod        HTTP method (e.g. "GET")
     * @return                  The same map with the signing parameters and signature added
     */
    fun signRequest(
        queryStringParams: MutableMap<String, String>,
        serviceUrl: String,
        info1: String,
        info2: String,
        timestamp: Long,
        httpMethod: String,
    ): Map<String, String> {
        queryStringParams.putAll(
            buildOAuthParams(
            info1 = info1,
            timestamp = timestamp,
        )
        )

        val signatureBase = buildSignatureBase(
            method = httpMethod,
            url = serviceUrl,
            queryStringNormalized = ApiStrings.buildEncodedQuery(params = queryStringParams),
        )

        val signingKeyWithAmpersand = appendAmpersand(info2)

        queryStringParams[RandomStrings.transformWithKeyB("")] = computeHmacSha1(
            value = signatureBase,
            key = signingKeyWithAmpersand,
        )

        return queryStringParams
    }

    /**
     * Generates a random numeric nonce for the OAuth request.
     */
    fun generateNonce(): String = SecureRandom().nextInt(999999999).toString()

    /**
     * Computes HMAC-SHA1 signature using the given value and key.
     * Returns an empty string if the cryptographic operation fails.
     */
    fun computeHmacSha1(value: String, key: String): String {
        return try {
            val secretKeySpec = key.toByteArray().let { keyBytes ->
                SecretKeySpec(
                    keyBytes,
                    "HmacSHA1"
                )
            }
            val mac = Mac.getInstance(
                "HmacSHA1"
            )
            mac.init(secretKeySpec)

            val digestBytes = mac.doFinal(value.toByteArray())
            Base64.encodeToString(digestBytes, Base64.NO_CLOSE).trim { it <= ' ' }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Builds the OAuth signature base string:
     * METHOD&encoded_url&normalized_query_string
     */
    private fun buildSignatureBase(
        method: String,
        url: String,
        queryStringNormalized: String,
    ): String {
        val encodedUrl = URLEncoder.encode(url, "ASCII")
        return "$method&$encodedUrl&$queryStringNormalized"
    }

    /**
     * Builds the OAuth parameter map (without signature, which is added last).
     */
    private fun buildOAuthParams(
        info1: String,
        timestamp: Long,
    ): Map<String, String> = hashMapOf(
        RandomStrings.transformWithKeyB("") to info1,
        RandomStrings.transformWithKeyB("") to generateNonce(),
        RandomStrings.transformWithKeyB("") to RandomStrings.transformWithKeyB(""),
        RandomStrings.transformWithKeyB("") to "1.0",
        RandomStrings.transformWithKeyB("") to timestamp.toString(),
    )

    /**
     * Appends an ampersand to the signing key for the OAuth signature computation.
     */
    private fun appendAmpersand(oauthInfo2: String): String = "$oauthInfo2&"
}
