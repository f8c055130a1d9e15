/*
 * Playback service endpoints: the three Hb calls fetch a Playback for VOD, live or recording
 * content, getMediaUrlsStb lists MediaUrl entries, and the resume-data pair stores and pages
 * through ItemResumeData. Every call is a GET with a signed query map and returns the Retrofit
 * Response.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.Playback
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap

interface PlaybackApi {

    @GET("PlaybackService.svc/HbVod")
    suspend fun getVodPlayback(
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<Playback>>

    @GET("PlaybackService.svc/HbLive")
    suspend fun getLivePlayback(
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<Playback>>

    @GET("PlaybackService.svc/HbRecording")
    suspend fun getRecordingPlayback(
        @HeaderMap headers: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): Response<BaseResponse<Playback>>


    @GET("PlaybackService.svc/GetMediaUrlsStb")
    suspend fun getMediaUrlsStb(@QueryMap params: Map<String, String>): Response<BaseResponse<List<MediaUrl>>>

    @GET("PlaybackService.svc/SetItemResumeData")
    suspend fun setItemResumeData(@QueryMap params: Map<String, String>): Response<BaseResponse<Boolean>>

    @GET("PlaybackService.svc/GetUserItemsResumeData")
    suspend fun getUserItemsResumeData(@QueryMap params: Map<String, String>): Response<BaseResponse<BasePaginatedContent<ItemResumeData>>>
}
