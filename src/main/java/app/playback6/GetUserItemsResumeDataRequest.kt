/*
 * Requests the user's paginated item resume data from the playback service through GvpApi, using
 * the base class's paged query and the path PlaybackService.svc/GetUserItemsResumeData.
 */
package app.playback6

import retrofit2.Response
import app.retrofit.BaseGvpRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.ItemResumeData
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse

class GetUserItemsResumeDataRequest(
        private val draviTroRetrofitService: GvpApi,
) : BaseGvpRequest<BasePaginatedContent<ItemResumeData>>() {
    private val operationName = "GetUserItemsResumeData"

    /**
     * operationName must stay declared above this line, since the string is built once during
     * construction from its value at that moment.
     */
    private val endpoint = "PlaybackService.svc/$operationName"

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<ItemResumeData>>> {
        return draviTroRetrofitService.getUserItemsResumeData(buildPagedQuery())
    }

    override val path: String get() {
        return endpoint
    }

}
