/*
 * Builds an authenticated GET request that removes a tag from an item, with untagItem filling the
 * query and fetchResponse sending it through the API service.
 */
package app.dravitro.tags

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import java.io.UnsupportedEncodingException

class UntagItemAction(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<DraviTroActionExecuted>() {

    override val path: String = "UserService.svc/UntagItem"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DraviTroActionExecuted>> {
        return draviTroRetrofitService.untagItem(buildGetParams())
    }

    /**
     * Must run before fetchResponse; unlike tagging, it sends no tag value or tracking fields.
     */
    fun untagItem(itemId: String, itemType: String,
                  tagType: String) {
        queryParams["itemId"] = itemId
        queryParams["itemType"] = itemType
        queryParams["tagType"] = tagType
    }

}
