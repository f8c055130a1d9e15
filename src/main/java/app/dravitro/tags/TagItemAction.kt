/*
 * Builds an authenticated GET request that tags a catalog item: tagItem fills the query
 * parameters, then fetchResponse sends them through the API service's tagItem call.
 */
package app.dravitro.tags

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DraviTroActionExecuted
import java.io.UnsupportedEncodingException

class TagItemAction(private val draviTroRetrofitService: GvpApi) : BaseAuthedRequest<DraviTroActionExecuted>() {

    override val path: String = "UserService.svc/TagItem"

    @Throws(UnsupportedEncodingException::class)
    override suspend fun fetchResponse(): Response<BaseResponse<DraviTroActionExecuted>> {
        return draviTroRetrofitService.tagItem(buildGetParams())
    }

    /**
     * Call this before fetchResponse so buildGetParams sees the values; it only writes keys and
     * never removes any.
     */
    fun tagItem(itemId: String, itemType: String,
                tagType: String, tagValue: String,
                trackId: String?, uxReference: String?) {
        queryParams["itemId"] = itemId
        queryParams["itemType"] = itemType
        queryParams["tagType"] = tagType
        queryParams["tagValue"] = tagValue
        // Optional tracking values are skipped when null or empty; for example, a trackId of ""
        // adds no trackId key.
        if (!trackId.isNullOrEmpty()) queryParams["trackId"] = trackId
        if (!uxReference.isNullOrEmpty()) queryParams["uxReference"] = uxReference
    }

}
