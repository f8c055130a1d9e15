/*
 * Chooses which credential to sign for a request and returns it with its signature. resolve falls
 * back to Basic whenever either token is missing. With both tokens present, determineTokenType
 * compares their expiries with the current time to pick Basic, Refresh or Bearer. Basic builds its
 * token from the profile id and the current device id and type, while Refresh and Bearer reuse the
 * chosen token's string form. In every case the HTTP data is enriched with the token and type and
 * passed to the injected RequestSigner, and a signer failure comes back as the Left.
 */
package app.auth

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import app.catalog5.transformBytesWithKeyE
import app.di2.GvpSettingsModule
import arrow.core.Either
import arrow.core.Try
import arrow.core.flatMap
import com.auth0.android.jwt.JWT

class DefaultAuthorizationResolver(
	private val deviceId: () -> String,
	private val deviceType: () -> String
) : AuthorizationResolver, KoinComponent {

	private val signer: RequestSigner by inject()

	private fun determineTokenType(accessToken: JWT, refreshToken: JWT): TokenType {
		// The clock is fetched from Koin on each call. JWT expiries are in milliseconds, so they
		// are divided by 1000 to compare them in seconds. A token with no expiry counts as 0, so
		// it is treated as expired for any positive timestamp.
		val currentTimestamp = get<() -> Long>(GvpSettingsModule.currentTimestampQualifier).invoke()

		val accessTokenExpiry = (accessToken.expiresAt?.time ?: 0L) / 1000
		val refreshTokenExpiry = (refreshToken.expiresAt?.time ?: 0L) / 1000

		// Example: now 1000, access expiry 900 and refresh expiry 2000 give REFRESH, and both
		// expiries below 1000 give BASIC. An unexpired access token gives BEARER even when the
		// refresh token has expired.
		return when {
			currentTimestamp > accessTokenExpiry &&
				currentTimestamp > refreshTokenExpiry -> TokenType.BASIC
			currentTimestamp > accessTokenExpiry -> TokenType.REFRESH
			else -> TokenType.BEARER
		}
	}

	private fun signAuthorization(
		jwtToken: JWT,
		type: TokenType,
		httpData: OrchestratorAuthHTTPData
	): Either<Throwable, OrchestratorAuthorization> =
		Try { jwtToken }
			.toEither()
			.flatMap {
				// The signed parameter and the returned authorization both carry the JWT's string
				// form.
				val token = it.toString()
				val enriched = httpData.withAuthParameter(token, type)

				signer.sign(enriched).map { signature ->
					OrchestratorAuthorization(it.toString(), signature, type)
				}
			}

	private fun buildBasicAuthorization(
		profileId: String,
		httpData: OrchestratorAuthHTTPData
	): Either<Throwable, OrchestratorAuthorization> {
		// Device values are read on every call, so the token reflects the current id and type.
		val currentDeviceId = deviceId()
		val currentDeviceType = deviceType()
		val token = "$profileId|$currentDeviceId:$currentDeviceType".transformBytesWithKeyE()
		val tokenType = TokenType.BASIC
		val enriched = httpData.withAuthParameter(token, tokenType)

		return signer.sign(enriched).map { signature ->
			OrchestratorAuthorization(token, signature, tokenType)
		}
	}

	override fun resolve(
		accessToken: JWT?,
		refreshToken: JWT?,
		profileId: String,
		httpData: OrchestratorAuthHTTPData
	) = when {
			accessToken != null && refreshToken != null -> {
				when (val tokenType = determineTokenType(accessToken, refreshToken)) {
					TokenType.BASIC -> buildBasicAuthorization(profileId, httpData)
					TokenType.REFRESH -> signAuthorization(refreshToken, tokenType, httpData)
					TokenType.BEARER -> signAuthorization(accessToken, tokenType, httpData)
				}
			}

			else -> buildBasicAuthorization(profileId, httpData)
		}
}
