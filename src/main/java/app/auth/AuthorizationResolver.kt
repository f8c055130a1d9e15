/*
 * Turns the access and refresh tokens, a profile id and request data into a signed authorization,
 * or returns the error as a Left.
 */
package app.auth

import arrow.core.Either
import com.auth0.android.jwt.JWT

interface AuthorizationResolver {

	fun resolve(
		accessToken: JWT?,
		refreshToken: JWT?,
		profileId: String,
		httpData: OrchestratorAuthHTTPData
	): Either<Throwable, OrchestratorAuthorization>
}
