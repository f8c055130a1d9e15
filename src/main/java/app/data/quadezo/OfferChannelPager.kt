/*
 * Fetches pages of channels from the content API for the device types in the global settings,
 * optionally limited to one commercial offer. Callers set the offer and the page size through
 * setQuery before fetching. Until then the offer is null and each page asks for up to 1000
 * channels.
 */
package app.data.quadezo

import app.catalog3.QuadezoContentApi
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import retrofit2.Response
import request.BasePaginatedRequest

class OfferChannelPager(
    private val quadezoRetrofitService: QuadezoContentApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoChannel>>() {
    private var commercialOffer: String? = null
    private var pageLimit: Int = 1000

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>> =
        quadezoRetrofitService.getAllCatalogChannelFromQuadezo(
            commercialOffer = commercialOffer,
            devicesTypes = GvpConfigFacade.settings.nullPrefixedHeader ?: "",
            limit = pageLimit,
            offset = getOffset(),
        )

    fun setQuery(
        commercialOffer: String?,
        pageLimit: Int,
    ) {
        // A null or empty offer clears the previously set offer, so the list is unfiltered.
        this.commercialOffer = commercialOffer.takeUnless { it.isNullOrEmpty() }
        // The new limit applies from the next fetchResponse call onward.
        this.pageLimit = pageLimit
    }
}
