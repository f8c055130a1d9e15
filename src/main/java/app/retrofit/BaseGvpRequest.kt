/*
 * Base class for paged, signed GET requests: buildPagedQuery writes the configured page limit and
 * the current offset into extraParams, then signs them with the session token through the
 * Koin-resolved RequestSigner.
 */
package app.retrofit

import app.config.Session
import app.config2.GvpConfigFacade
import app.di2.DravitroQualifiers
import org.koin.java.KoinJavaComponent.getKoin as getAppKoin
import request.BasePaginatedRequest

abstract class BaseGvpRequest<T> : BasePaginatedRequest<T>(),
    RequestSigner by getAppKoin().get<RequestSigner>(DravitroQualifiers.oauthUtilsDelegateQualifier) {

    private val baseUrl = ""

    abstract val path: String

    val extraParams = mutableMapOf<String, String>()

    /**
     * Must be set before buildPagedQuery; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gvpSession: Session

    fun buildPagedQuery() = signRequest(
        originalParameters = extraParams.apply {
            this["limit"] =
                GvpConfigFacade.pageLimit().toString()
            this["offset"] = getOffset().toString()
        },
        baseUrl = GvpConfigFacade.baseUrl(),
        token = gvpSession.accessToken.token,
        restCommand = path,
        consumerKey = GvpConfigFacade.consumerKey(),
        consumerSecret = GvpConfigFacade.consumerSecret(),
        timestamp = GvpConfigFacade.timestamp(),
        httpMethod = "GET")
}
