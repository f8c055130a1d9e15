/*
 * Declares the authentication endpoints under AuthenticationService.svc as suspending Retrofit
 * calls. Each call returns the raw Response around a BaseResponse envelope that carries a typed
 * payload. Every method takes one flat String-to-String map. Form-encoded POSTs send that map as
 * body fields, and GETs append it as URL query parameters. Retrofit builds the implementation from
 * these annotations, and several request classes in this package pass it the maps they assemble.
 */
package auth.api

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.AmazonToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.BuildOidcLogoutResponse
import com.melvero.mca.gvpclient.model.NetflixToken
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroAccessToken
import com.melvero.mca.gvpclient.model.dravitro.DravitroExternalDistributorAction

interface AuthenticationApi {
    @FormUrlEncoded
    @POST("AuthenticationService.svc/LoginTrustedDevice")
    suspend fun loginTrustedDevice(@FieldMap params: Map<String, String>): Response<BaseResponse<DravitroAccessToken>>


    @FormUrlEncoded
    @POST("AuthenticationService.svc/RecoverPasswordLink")
    suspend fun recoverPasswordLink(@FieldMap params: Map<String, String>): Response<BaseResponse<Boolean>>


    @FormUrlEncoded
    @POST("AuthenticationService.svc/BuildOIDCLogoutRequest")
    suspend fun buildOidcLogoutRequest(@FieldMap params: Map<String, String>): Response<BaseResponse<BuildOidcLogoutResponse>>


    @FormUrlEncoded
    @POST("AuthenticationService.svc/LoginUserPassword")
    suspend fun loginUserPassword(@FieldMap params: Map<String, String>): Response<BaseResponse<DravitroAccessToken>>


    /**
     * Renew is a GET, so its parameters travel in the query string rather than in a form body.
     */
    @GET("AuthenticationService.svc/Renew")
    suspend fun renew(@QueryMap params: Map<String, String>): Response<BaseResponse<DravitroAccessToken>>


    /**
     * The SSO request returns a bare String payload rather than a model type.
     */
    @GET("AuthenticationService.svc/BuildSSORequest")
    suspend fun buildSsoRequest(@QueryMap params: Map<String, String>): Response<BaseResponse<String>>


    @GET("AuthenticationService.svc/GetNetflixToken")
    suspend fun getNetflixToken(@QueryMap params: Map<String, String>): Response<BaseResponse<NetflixToken>>


    @GET("AuthenticationService.svc/GetAmazonToken")
    suspend fun getAmazonToken(@QueryMap params: Map<String, String>): Response<BaseResponse<AmazonToken>>


    @FormUrlEncoded
    @POST("AuthenticationService.svc/BuildOIDCAuthRequest")
    suspend fun buildOidcAuthRequest(@FieldMap params: Map<String, String>): Response<BaseResponse<BuildOidcAuthResponse>>


    @FormUrlEncoded
    @POST("AuthenticationService.svc/RecoverPassword")
    suspend fun recoverPassword(@FieldMap params: Map<String, String>): Response<BaseResponse<Boolean>>


    /**
     * This is the only method here whose payload is AccessToken; the other login calls and renew
     * yield DravitroAccessToken.
     */
    @FormUrlEncoded
    @POST("AuthenticationService.svc/LoginAnonymous")
    suspend fun loginAnonymous(@FieldMap params: Map<String, String>): Response<BaseResponse<AccessToken>>

    @GET("AuthenticationService.svc/GetExternalDistributorAction")
    suspend fun getExternalDistributorAction(@QueryMap params: Map<String, String>): Response<BaseResponse<DravitroExternalDistributorAction>>
}
