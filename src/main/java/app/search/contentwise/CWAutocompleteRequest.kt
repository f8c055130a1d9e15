/*
 * Builds an autocomplete call for a search term. setRequestParams stores the query and ids and
 * reads two device and UX values from GvpConfigFacade. fetchResponse then sends them to
 * SearchServiceAll.autocomplete, so it must run after setRequestParams.
 */
package app.search.contentwise

import app.catalog.types.SearchServiceAll
import app.config2.GvpConfigFacade
import retrofit2.Response
import com.melvero.mca.gvpclient.model.Autocomplete
import com.melvero.mca.gvpclient.model.common.BaseResponse
import request.BaseRequest

class CWAutocompleteRequest(
    private val retrofitService: SearchServiceAll
) : BaseRequest<Autocomplete>() {

    /**
     * lateinit, so fetchResponse throws until setRequestParams has run at least once.
     */
    private lateinit var userId: String
    private var profileId: String? = null
    private lateinit var term: String
    private var pxUxr: String? = null
    private var pxDeviceType: String? = null

    /**
     * A null profileId, device type or UX value is sent as an empty string rather than omitted.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<Autocomplete>> {
        return retrofitService.autocomplete(
            userId,
            profileId.orEmpty(),
            pxDeviceType ?: "",
            pxUxr ?: "",
            term,
        )
    }

    fun setRequestParams(
        query: String,
        uxReference: String?,
        userId: Long?,
        profileId: Long?
    ) {
        term = query
        // A null userId becomes an empty string, never the text "null"; profileId instead stays
        // null.
        this.userId = userId?.toString().orEmpty()
        this.profileId = profileId?.toString()
        // The UX value is derived from the given reference by GvpConfigFacade, not stored as
        // passed.
        pxUxr = GvpConfigFacade.getPxUxr(uxReference)
        pxDeviceType = GvpConfigFacade.getPxDeviceType()
    }
}
