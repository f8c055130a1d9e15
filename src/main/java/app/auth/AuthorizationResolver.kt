package app.auth

import b4.Either
import com.auth0.android.jwt.JWT

/**
 * Failures come back as Left rather than thrown, so callers decide the fallback.
 */
interface AuthorizationResolver {

	fun resolve(
		accessToken: JWT?,
		refreshToken: JWT?,
		profileId: String,
		httpData: OrchestratorAuthHttpData
	): Either<Throwable, OrchestratorAuthorization>
}
