/*
 * Base class for signed requests whose signer is resolved from Koin when an instance is created
 * and used through delegation. Callers fill queryParams, optionally set gvpSession, then call
 * buildGetParams or buildPostParams to get the signed parameter map.
 */
package app.retrofit

import app.config.Session
import app.config2.GvpConfigFacade
import app.di2.DravitroQualifiers
import org.koin.core.component.KoinComponent
import request.BaseRequest
import org.koin.java.KoinJavaComponent

abstract class BaseAuthedRequest<T> : BaseRequest<T>(), RequestSigner by KoinJavaComponent.getKoin().get<RequestSigner>(DravitroQualifiers.oauthUtilsDelegateQualifier), KoinComponent {

    open val baseUrl = ""

    abstract val path: String

    val queryParams = mutableMapOf<String, String>()

    val headers = mutableMapOf<String, String>()

    var gvpSession: Session? = null
        set(value) {
            value.toString()
            field = value
        }

    /**
     * token is null when gvpSession or its accessToken is null, and the signer then adds no token.
     * The httpMethod passed here is part of the signature, so it must match the verb actually
     * sent.
     */
    private fun buildRequestMap(httpMethod: String) = signRequest(
        baseUrl = GvpConfigFacade.baseUrl(),
        token = gvpSession?.accessToken?.token,
        restCommand = path,
        consumerKey = GvpConfigFacade.consumerKey(),
        consumerSecret = GvpConfigFacade.consumerSecret(),
        timestamp = GvpConfigFacade.timestamp(),
        httpMethod = httpMethod,
        originalParameters = queryParams
    )

    fun buildGetParams() = buildRequestMap("GET")

    fun buildPostParams(): Map<String, String> = buildRequestMap("POST")
}
