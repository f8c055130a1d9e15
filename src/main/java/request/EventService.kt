/*
 * Retrofit API that posts a batch of events as form-encoded fields to
 * EventService.svc/AddEventBatch and returns a BaseResponse with no payload.
 */
package request

import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.melvero.mca.gvpclient.model.common.BaseResponse

interface EventService {

    /**
     * Sends a batch of events.
     */
    @FormUrlEncoded
    @POST("EventService.svc/AddEventBatch")
    suspend fun addEventBatch(
        @FieldMap body: Map<String, String>,
    ): Response<BaseResponse<Void>>
}
