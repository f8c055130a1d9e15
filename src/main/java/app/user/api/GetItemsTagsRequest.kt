/*
 * Fetches item tags page by page from GetItemsTags as a BasePaginatedContent of DravitroItemTag.
 * Unlike the other requests here, it extends BaseGvpRequest and sends buildPagedQuery(), so its
 * filters go into extraParams rather than queryParams.
 */
package app.user.api

import retrofit2.Response
import app.catalog5.ApiStrings
import app.retrofit.BaseGvpRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.type.AdultFilterType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.dravitro.DravitroItemTag

class GetItemsTagsRequest(private val service: UserServiceApi) : BaseGvpRequest<BasePaginatedContent<DravitroItemTag>>() {
    override val path: String = "UserService.svc/GetItemsTags"

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<DravitroItemTag>>> =
        service.getItemsTags(buildPagedQuery())

    /**
     * ApiStrings turns each type array into one string. When that result is null, the matching key
     * (tagType or itemTypeFilter) is left unset, so that filter is not sent by this call.
     */
    fun addTagAndItemFilters(tagType: Array<TagType>, itemType: Array<ItemType>) {
        ApiStrings.tagTypesToString(tagType)?.let {
            extraParams["tagType"] = it
        }
        ApiStrings.itemTypesToString(itemType)?.let {
            extraParams["itemTypeFilter"] = it
        }
        // The adult filter is always set to NON_ADULT_ONLY, whatever the arguments are, so this
        // method cannot ask for any other adult filter value.
        extraParams["adultFilter"] = AdultFilterType.NON_ADULT_ONLY.toString()
    }
}
