/*
 * Downloads a strings resource file and a version number from two fixed paths appended to a
 * configured base URL. Each request carries a user agent read from the supplied function at call
 * time. Any exception is caught and returned as a Left GVPClientException.
 */
package app.datasource

import app.error.GVPClientException
import app.retrofit.GvpApi
import arrow.core.Either
import org.koin.core.component.KoinComponent

class I18NNetworkDataSourceImpl(
    private val draviTroRetrofitService: GvpApi,
    private val i18nURL: String?,
    private val userAgent: () -> String
) : UserIdentityApi, KoinComponent {

    companion object {
        private const val I18NSURL: String = "i18n/android/strings.xml"
        private const val VERSIONURL: String = "i18n/version.json"
    }

    private fun getStringsUrl(): String {
        // The URL is built by plain concatenation, so the base must end with its own slash: a base
        // of host/ gives host/i18n/android/strings.xml. A null base puts the text null in front of
        // the path.
        return i18nURL + I18NSURL
    }

    private fun getVersionUrl(): String {
        return i18nURL + VERSIONURL
    }

    /**
     * Returns the full response body of the strings file as text.
     */
    override suspend fun fetchUserName(): Either<GVPClientException, String> {
        return try {
            Either.right(
                draviTroRetrofitService.downloadBody(
                    getStringsUrl(),
                    userAgent()
                ).string()
            )
        } catch (e: Exception) {
            // An exception without a message gives an empty message string.
            Either.left(GVPClientException(e.message ?: ""))
        }
    }

    /**
     * Returns only the version field of the parsed version JSON.
     */
    override suspend fun fetchUserId(): Either<GVPClientException, Long> {
        return try {
            Either.right(
                draviTroRetrofitService.fetchI18nVersion(
                    getVersionUrl(),
                    userAgent()
                ).version
            )
        } catch (e: Exception) {
            Either.left(GVPClientException(e.message ?: ""))
        }
    }

}
