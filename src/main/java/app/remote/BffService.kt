/*
 * Declares the BFF endpoints as Retrofit suspend methods. Each method's path is joined to the
 * service's base URL, its path placeholders are filled from arguments, and its query arguments are
 * appended. Profiles, avatars, recordings, channel maps, home, My TV and content detail are all
 * read or changed through this one interface.
 */
package app.remote

import app.service.BaseService
import com.melvero.mca.gvpclient.model.ProtectRecording
import com.melvero.mca.gvpclient.model.bff.BFFAvatars
import com.melvero.mca.gvpclient.model.bff.BFFBulkDelete
import com.melvero.mca.gvpclient.model.bff.BFFHome
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFJaldeVoMap
import com.melvero.mca.gvpclient.model.bff.BFFMyTV
import com.melvero.mca.gvpclient.model.bff.BFFPlaylist
import com.melvero.mca.gvpclient.model.bff.BFFProfileFriendships
import com.melvero.mca.gvpclient.model.bff.BFFProfiles
import com.melvero.mca.gvpclient.model.bff.BFFRecordings
import com.melvero.mca.gvpclient.model.bff.BFFRecordingsStorageInfo
import com.melvero.mca.gvpclient.model.bff.BFFThematicSite
import com.melvero.mca.gvpclient.model.bff.requestmodel.BFFBulkDeleteRecordingsRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend-for-frontend's calls, relative to the instance's BFF service URL
 * (`<bff>/instance/<id>/service/`). The profile calls (profiles, profiles/{id}, avatars,
 * friendships) answer with the profile list the data sources read; content-detail is the path
 * BFFRequest names.
 */
interface BffService : BaseService {

    /**
     * Every method returns Response rather than the bare model. A non-2xx status therefore arrives
     * as a Response whose isSuccessful is false and whose body is not parsed, and only transport
     * failures throw from the suspend call.
     */
    @GET("profiles")
    suspend fun getProfiles(): Response<BFFProfiles>

    @POST("profiles")
    suspend fun createProfile(@Body body: HashMap<String, String>): Response<BFFProfiles>

    /**
     * The Long id fills {id} as its decimal text, so id 42 requests profiles/42; deleteProfile
     * builds the same path with DELETE.
     */
    @PATCH("profiles/{id}")
    suspend fun updateProfile(@Path("id") id: Long, @Body body: HashMap<String, String>): Response<BFFProfiles>

    @DELETE("profiles/{id}")
    suspend fun deleteProfile(@Path("id") id: Long): Response<BFFProfiles>

    @GET("avatars")
    suspend fun getAvatars(): Response<BFFAvatars>

    @GET("friendships")
    suspend fun getFriendships(): Response<BFFProfileFriendships>

    @GET("home")
    suspend fun getHome(): Response<BFFHome>

    @GET("recordings/storage")
    suspend fun getRecordingsStorageInfo(): Response<BFFRecordingsStorageInfo>

    @GET("mytv")
    suspend fun getMyTV(@Query("lineupVersion") lineupVersion: Int): Response<BFFMyTV>

    /**
     * sectionType becomes the single path segment after mytv/, with page and size appended as
     * query parameters; for example ("films", 0, 20) requests mytv/films?page=0&size=20.
     */
    @GET("mytv/{sectionType}")
    suspend fun getMyTVCategory(
        @Path("sectionType") sectionType: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Response<BFFMyTV>

    @GET("playlists/{id}")
    suspend fun getPlaylist(@Path("id") id: String): Response<BFFPlaylist>

    @GET("thematic-sites/{channelPid}")
    suspend fun getTalteTraSection(@Path("channelPid") channelPid: String): Response<BFFThematicSite>

    @GET("content-detail/{pid}")
    suspend fun getBffItem(@Path("pid") pid: String): Response<BFFItem>

    @GET("content-detail/{pid}")
    suspend fun getBffItemByStatus(
        @Path("pid") pid: String,
        @Query("relevant") relevant: String?,
        @Query("status") status: String?
    ): Response<BFFItem>

    @GET("channel-maps")
    suspend fun getJaldeVoMap(): Response<BFFJaldeVoMap>

    /**
     * With Response<Unit>, no model is read from the body, so the caller can only judge the
     * outcome by the status code.
     */
    @PUT("channel-maps/{pid}")
    suspend fun setDefaultChannel(@Path("pid") pid: String, @Body body: HashMap<String, String>): Response<Unit>

    /**
     * Takes no arguments and sends no body; the DELETE on channels/order is the whole request.
     */
    @DELETE("channels/order")
    suspend fun resetChannelOrder(): Response<Unit>

    @GET("recordings")
    suspend fun fetchAllRecordings(): Response<BFFRecordings>

    @POST("recordings")
    suspend fun scheduleRecording(@Body body: HashMap<String, String>): Response<BFFRecordings>

    @PATCH("recordings/{id}")
    suspend fun updateRecording(@Path("id") id: String, @Body body: HashMap<String, String>): Response<BFFRecordings>

    @PATCH("recordings/{id}/protection")
    suspend fun protectRecording(@Path("id") id: String, @Body body: HashMap<String, String>): Response<ProtectRecording>

    /**
     * streamType is sent in the query as its decimal Int, and the answer is read as a BFFItem, not
     * as a recordings model.
     */
    @GET("recordings/{id}/playback")
    suspend fun getRecordingUrl(@Path("id") id: String, @Query("streamType") streamType: Int): Response<BFFItem>

    @POST("recordings/bulk-delete")
    suspend fun bulkDeleteRecordings(@Body body: BFFBulkDeleteRecordingsRequestBody): Response<BFFBulkDelete>
}
