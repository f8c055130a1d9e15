/*
 * Declares the UserService.svc calls as suspend Retrofit methods whose relative paths are resolved
 * against the Retrofit instance's base URL. Every call but one is a GET whose whole query comes
 * from the caller's string map, so any signing or auth parameters must already be in that map.
 * Each result is a Retrofit Response wrapped around BaseResponse, which lets callers read the HTTP
 * status and error body without an exception for non-2xx codes.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.CurrentEpisode
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.UserTimestamps
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import com.melvero.mca.gvpclient.model.dravitro.DravitroItemTag
import com.melvero.mca.gvpclient.model.dravitro.DravitroUserRight
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/** Retrofit service for the UserService endpoints. */
interface UserServiceApi {
    /**
     * The map entries become query parameters, and the reply carries a Boolean inside
     * BaseResponse.
     */
    @GET("UserService.svc/CheckPin")
    suspend fun checkPin(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("UserService.svc/GetUserTimestamps")
    suspend fun getUserTimestamps(@QueryMap params: Map<String, String>): Response<BaseResponse<UserTimestamps>>

    @GET("UserService.svc/GetDefaultOBPinNumber")
    suspend fun getDefaultObPinNumber(@QueryMap params: Map<String, String>): Response<BaseResponse<DefaultOBPinNumber>>

    /**
     * Tag changes go over GET like the reads, so their parameters travel in the URL query.
     */
    @GET("UserService.svc/UntagItem")
    suspend fun untagItem(@QueryMap params: Map<String, String>): Response<BaseResponse<DraviTroActionExecuted>>

    @GET("UserService.svc/GetUser")
    suspend fun getUser(@QueryMap params: Map<String, String>): Response<BaseResponse<User>>

    @GET("UserService.svc/TagItem")
    suspend fun tagItem(@QueryMap params: Map<String, String>): Response<BaseResponse<DraviTroActionExecuted>>

    /**
     * Paged results arrive as BasePaginatedContent inside BaseResponse, and any paging keys go
     * through the same query map.
     */
    @GET("UserService.svc/GetItemsTags")
    suspend fun getItemsTags(@QueryMap params: Map<String, String>): Response<BaseResponse<BasePaginatedContent<DravitroItemTag>>>

    @GET("UserService.svc/GetUserServices")
    suspend fun getUserServices(@QueryMap params: Map<String, String>): Response<BaseResponse<List<UserService>>>

    @GET("UserService.svc/GetUserPreference")
    suspend fun getUserPreference(@QueryMap params: Map<String, String>): Response<BaseResponse<String>>

    @GET("UserService.svc/ChangePinWithCredentials")
    suspend fun changePinWithCredentials(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("UserService.svc/GetUserRights")
    suspend fun getUserRights(@QueryMap params: Map<String, String>): Response<BaseResponse<BasePaginatedContent<DravitroUserRight>>>

    @GET("UserService.svc/ChangePin")
    suspend fun changePin(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("UserService.svc/ChangePinFirstUse")
    suspend fun changePinFirstUse(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @FormUrlEncoded
    @POST("UserService.svc/SetUserPreference")
    suspend fun setUserPreference(@FieldMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    /**
     * Unlike GetUserTimestamps, this path returns a single Long rather than a UserTimestamps
     * object.
     */
    @GET("UserService.svc/GetUserTimestamp")
    suspend fun getUserTimestamp(@QueryMap params: Map<String, String>): Response<BaseResponse<Long>>

    @GET("UserService.svc/ValidatePin")
    suspend fun validatePin(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("UserService.svc/GetCurrentEpisodesForUsers")
    suspend fun getCurrentEpisodesForUsers(@QueryMap params: Map<String, String>): Response<BaseResponse<List<CurrentEpisode>>>

    @GET("UserService.svc/EnablePin")
    suspend fun enablePin(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>
}
