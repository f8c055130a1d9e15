/*
 * Builds the authenticated SetItemResumeData request that stores a resume position for an item,
 * answered with a Boolean. fetchResponse passes only the built parameters to
 * PlaybackApi.setItemResumeData, with no headers argument.
 */
package app.playback6

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.PlaybackApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.ItemType

class SetItemResumeDataRequest(
        private val draviTroRetrofitService: PlaybackApi,
) : BaseAuthedRequest<Boolean>() {
    private val operationName = "SetItemResumeData"
    /**
     * Built at construction through baseUrl, which reads operationName, so that declaration has to
     * stay first.
     */
    private val endpoint = "PlaybackService.svc/$baseUrl"

    override suspend fun fetchResponse(): Response<BaseResponse<Boolean>> {
        return draviTroRetrofitService.setItemResumeData(buildGetParams())
    }

    override val path: String get() {
        return endpoint
    }

    override val baseUrl: String get() {
        return operationName
    }

    fun addResumeParameters(
            itemId: Long,
            itemType: ItemType,
            time: Int,
            audioCode: String?,
            subtitleCode: String?,
    ) {
        queryParams["itemId"] = itemId.toString()
        // The item type is sent as the text of its value property, not its enum name.
        queryParams["itemType"] = itemType.value.toString()
        // time is always sent, with none of the -1 filtering that the heartbeat requests apply.
        queryParams["time"] = time.toString()
        audioCode?.let {
            queryParams["audioCode"] = it
        }
        subtitleCode?.let {
            queryParams["subtitleCode"] = it
        }
    }
}
