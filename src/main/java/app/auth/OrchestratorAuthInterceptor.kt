/*
 * Adds a signed OP authorization header to each request passing through this interceptor, and
 * captures the tokens returned in response headers. intercept builds the signing data from the
 * method, the authority plus path, and the URL and form parameters. It then asks the injected
 * AuthorizationResolver for an authorization built from the stored tokens and user id, and adds
 * headers, GET-only query parameters and an optional postal code header. After the call,
 * handleResponse does one of three things: it stores the X-OP tokens on success, runs the profile
 * check on error code 324, or clears the session on an unauthorized response.
 */
package app.auth

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import okio.Buffer
import app.catalog5.ProfileTokenGuard
import app.catalog5.addQueryParameters
import app.catalog5.RandomStrings.equalsIgnoreCase
import app.config2.GvpConfigFacade
import app.di2.GvpSettingsModule
import app.di2.JwtModule
import app.location4.LocationRepository
import app.profiles2.ProfileRepository
import authentication.repository.AuthenticationRepository
import arrow.core.Either
import arrow.core.orNull
import com.auth0.android.jwt.JWT
import com.melvero.mca.gvpclient.model.bff.ApiHubError
import com.melvero.mca.gvpclient.model.bff.BFFErrors
import com.melvero.mca.gvpclient.model.isUnauthorized
import mapping2.JacksonJsonMapper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import android.util.Log
import java.io.IOException

internal class OrchestratorAuthInterceptor : Interceptor, KoinComponent {
	private val tokenProvider: AuthorizationResolver by inject()
	private val signatureFunction: (String) -> Either<Throwable, JWT> by inject(JwtModule.jwtDecoderQualifier)
	private val sessionStore: AuthenticationRepository by inject()
	private val locationProvider: LocationRepository by inject()
	private val profileRepository: ProfileRepository by inject()

	/**
	 * This is a one-shot flag guarded by the instance lock. While true, the next access token
	 * received in a successful response is also decoded and cached, and then the flag resets to
	 * false.
	 */
	private var tokenSavePending = false

	private fun saveTokensFromHeaders(response: Response) {
		saveAccessToken(response)
		saveRefreshToken(response)
	}

	private fun saveRefreshToken(response: Response) {
		val refreshToken = response.header("X-OP-Refresh-token")
		if (refreshToken != null) {
			this.setRefreshToken(refreshToken)
		}
	}

	/**
	 * The raw access token is always stored, but the decoded form is cached only while a save is
	 * pending.
	 */
	private fun saveAccessToken(response: Response) {
		val accessToken = response.header("X-OP-Access-token")
		if (accessToken != null) {
			this.setAccessToken(accessToken)
			persistAccessToken(accessToken)
		}
	}

	/**
	 * Shares the lock with markAccessTokenPending, so the check, the caching and the reset run as
	 * one step. If decoding fails, nothing is cached but the flag is still cleared.
	 */
	@Synchronized
	private fun persistAccessToken(token: String) {
		if (tokenSavePending) {
			decodeAccessToken(token)
				.orNull()?.let { sessionStore.cacheAccessToken(it) }
			tokenSavePending = false
		}
	}

	private fun setAccessToken(accessToken: String) {
		sessionStore.storeAccessToken(accessToken)
	}

	private fun setRefreshToken(refreshToken: String) {
		sessionStore.storeRefreshToken(refreshToken)
	}

	@Synchronized
	fun markAccessTokenPending() {
		tokenSavePending = true
	}

	/**
	 * Stores both tokens directly, without touching the pending flag or the decoded cache.
	 */
	fun updateTokens(accessToken: String, refreshToken: String) {
		setAccessToken(accessToken)
		setRefreshToken(refreshToken)
	}

	override fun intercept(chain: Interceptor.Chain): Response {
		val originalRequest = chain.request()
		val httpMethod = originalRequest.method
		val requestUrl = originalRequest.url.toUrl()
		// The signing endpoint is the authority (host plus any port) followed by the path, with no
		// scheme and no query string.
		val endpoint = requestUrl.authority + requestUrl.path
		// Parameters come from the original request, so the instance_id and apiHubResponse
		// parameters that createRequest appends later are not part of the signed data.
		val queryParams = buildQueryParams(originalRequest)

		val httpData = OrchestratorAuthHTTPData(httpMethod, endpoint, queryParams)

		val authHeader: String = buildAuthorizationHeader(httpData)

		val newRequest = createRequest(
			originalRequest,
			authHeader
		)
		val response = chain.proceed(newRequest)
		return handleResponse(response)
	}

	private fun createRequest(
		originalRequest: Request,
		authorizationHeader: String
	): Request {
		val builder = originalRequest.newBuilder()
			.addHeader("Accept", "JsonContent-Type")
			.addHeader("Accept", "application/json")
			.addHeader("Accept-Encoding", "gzip, deflate")
			.addHeader("Authorization", authorizationHeader)
			.addHeader("User-Agent", getUserAgent())

		// Only GET requests get instance_id appended to their query, plus apiHubResponse=true when
		// the config flag is on.
		if (isGetRequest(originalRequest)) {
			val newQueryParams = mutableListOf(Pair(first = "instance_id", second = getInstanceId()))

			val apiHubRequired = GvpConfigFacade.isApiHubResponseEnabled()
			if (apiHubRequired) {
				newQueryParams.add(Pair(first = "apiHubResponse", second = "true"))
			}
			builder.addQueryParameters(originalRequest, newQueryParams)
		}

		val lastLocation = locationProvider.getLastKnownLocation()
		val lastPostalCode = lastLocation?.postalCode
		val postalCode = locationProvider.getLastKnownLocation()?.postalCode
		if (postalCode != null) {
			postalCode.let {
				val location = locationProvider.getLastKnownLocation()
				val locationPostalCode = location?.postalCode
			}
		}
		// X-OP-PC is sent only when the last known location has a postal code.
		if (postalCode != null) {
			builder.addHeader("X-OP-PC", postalCode)
		}
		return builder.build()
	}

	private fun handleResponse(response: Response): Response {
		// Branch order matters: the 324 check reads the body of every non-success response before
		// the unauthorized check runs. If that body cannot be parsed, the IOException from
		// matchesErrorCode propagates out of intercept and the session is not cleared.
		if (response.isSuccessful) {
			saveTokensFromHeaders(response)
		} else if (isSpecialErrorStatus(response)) {
			ProfileTokenGuard.executeWithProfileCheck(sessionStore, profileRepository)
		} else if (response.isUnauthorized()) {
			sessionStore.clearSession()
		}
		return response
	}

	private fun buildAuthorizationHeader(httpData: OrchestratorAuthHTTPData): String {
		val jwtPlatformId = parseJwt(sessionStore.readPlatformId())
		val jwtAccessToken = parseJwt(sessionStore.readAccessToken())
		val userId = profileRepository.getUserId()

		return tokenProvider
			.resolve(jwtPlatformId, jwtAccessToken, userId, httpData)
			.fold(
				{
					// A failed resolution is logged and yields an empty header value, which is
					// still sent as the Authorization header.
					logError(it, "toAuthorizationHeader")
					""
				},
				{ it.toHeaderValue() }
			)
	}

	private fun readRequestBody(body: RequestBody?): String {
		if (body == null) {
			return ""
		}
		val buffer = Buffer()
		body.writeTo(buffer)
		return buffer.readUtf8()
	}

	private fun parseFormBody(body: RequestBody): List<Pair<String, String>> {
		val bodyString = readRequestBody(body)
		// Each &-separated piece is split around '=' and paired first to last. For example "a=b"
		// gives (a, b), "flag" gives (flag, flag), and an empty body gives a single ("", "") pair.
		return bodyString.split("&").map {
			it.split("=").let { pair ->
				pair.first() to pair.last()
			}
		}
	}

	private fun matchesErrorCode(response: Response, statusCodeResponse: Int) =
		try {
			// peekBody reads a copy of the body, so the caller can still consume the response
			// afterwards.
			val responseString = response.peekBody(Long.MAX_VALUE).string()
			val bffErrors = JacksonJsonMapper.fromJson(responseString, BFFErrors::class.java)
			// The code is taken from the first BFF error, falling back to the ApiHub statusCode.
			// For example, an errors[0].code of "324" matches a statusCodeResponse of 324.
			val errorCode = bffErrors?.errors?.firstOrNull()?.code
				?: JacksonJsonMapper.fromJson(responseString, ApiHubError::class.java)?.statusCode

			statusCodeResponse.toString() == errorCode
		} catch (e: Exception) {
			// Any failure while reading or mapping the body surfaces as an IOException.
			throw IOException("Cannot parse response body")
		}

	private fun isSpecialErrorStatus(response: Response) =
		matchesErrorCode(response, 324)

	private fun buildQueryParams(originalRequest: Request): List<Pair<String, String>> {
		val requestBodyParams = when {
			// JSON bodies contribute no parameters, while any other body, including one with no
			// content type, is parsed as form data.
			originalRequest.body?.contentType()?.subtype
				?.equalsIgnoreCase("json") == true -> emptyList()
			else -> originalRequest.body?.let { parseFormBody(it) } ?: emptyList()
		}
		val url = originalRequest.url
		// queryParameter returns only the first value, so a repeated name contributes one pair.
		// URL pairs are placed before body pairs.
		val urlParams = url.queryParameterNames.mapNotNull { name ->
			url.queryParameter(name)?.let { value -> name to value }
		}
		return urlParams + requestBodyParams
	}

	private fun isGetRequest(request: Request): Boolean = request.method == "GET"

	/**
	 * Both suppliers are looked up in Koin on every call.
	 */
	private fun getInstanceId(): String = get<() -> String>(GvpSettingsModule.instanceIdQualifier).invoke()

	private fun getUserAgent(): String = get<() -> String>(GvpSettingsModule.userAgentQualifier).invoke()

	/**
	 * Returns null when no token is stored or when decoding fails, and logs the failure.
	 */
	private fun parseJwt(tokenStr: String?): JWT? =
		if (tokenStr != null) {
			signatureFunction(tokenStr).fold(
				{
					logError(it, "getJWTFromString")
					null
				},
				{ it }
			)
		} else {
			null
		}

	private fun logError(throwable: Throwable, tag: String) {
		Log.e(tag, throwable.message ?: throwable.javaClass.name, throwable)
	}

	companion object
}
