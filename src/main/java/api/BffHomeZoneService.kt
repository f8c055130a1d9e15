/*
 * Retrofit declarations of the API gateway's endpoints, each a suspend function to call from a
 * coroutine. Each returns Retrofit's Response, so an error status arrives as a value whose code
 * the caller must check, while a failed connection is thrown. Paths are relative to the base URL
 * of the Retrofit instance that builds the service.
 */
package api

import app.service.BaseService
import com.melvero.mca.gvpclient.model.bff.BFFComsUrl
import com.melvero.mca.gvpclient.model.bff.BFFGetDevicesFromIp
import com.melvero.mca.gvpclient.model.bff.BFFHomeZone
import com.melvero.mca.gvpclient.model.bff.BFFThumbnailsMetadata
import com.melvero.mca.gvpclient.model.bff.BFFTokens
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The API gateway's calls, as the data sources over the gateway delegate
 * (app.datasource.RegistrationNetworkDataSource) make them: the coms web page URL, BrareLin
 * devices, thumbnails metadata, profile tokens and the home zone.
 */
interface BffHomeZoneService : BaseService {

    /**
     * This overload has no payload parameter, so the request carries no query string.
     */
    @GET("coms/url")
    suspend fun comsUrl(): Response<BFFComsUrl>

    /**
     * Same path, but the encrypted value goes out as the payload query parameter, which Retrofit
     * URL-encodes.
     */
    @GET("coms/url")
    suspend fun comsUrl(@Query("payload") encryptedParam: String): Response<BFFComsUrl>

    /**
     * Response<Unit> leaves only the status code to check.
     */
    @POST("bralin/devices")
    suspend fun registerBrareLin(@Body device: HashMap<String, String>): Response<Unit>

    @GET("bralin/devices")
    suspend fun getDevicesFromIp(@Query("ip") ipAddress: String): Response<List<BFFGetDevicesFromIp>>

    @GET("instance/{instanceId}/thumbnails/{pid}")
    suspend fun getThumbnailsMetadata(
        @Path("instanceId") instanceId: String,
        @Path("pid") pid: String,
        @Query("streamingType") streamingType: String
    ): Response<BFFThumbnailsMetadata>

    @POST("tokens")
    suspend fun fetchTokens(@Body params: HashMap<String, String>): Response<BFFTokens>

    @PUT("users/{userId}/homezone")
    suspend fun setHomeZone(
        @Path("userId") userId: Long,
        @Body fields: HashMap<String, String>
    ): Response<BFFHomeZone>

    @POST("users/{userId}/homezone/check")
    suspend fun checkHomeZone(
        @Path("userId") userId: Long,
        @Body fields: HashMap<String, String>
    ): Response<BFFHomeZone>
}
