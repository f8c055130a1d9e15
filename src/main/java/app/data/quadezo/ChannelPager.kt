/*
 * Fetches one page of channels per call through the content API, at the offset supplied by the
 * inherited paginated request. Each request is filtered by the device-type header from the global
 * settings and capped by the page limit.
 */
package app.data.quadezo

import app.catalog3.QuadezoContentApi
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import retrofit2.Response
import request.BasePaginatedRequest

class ChannelPager(
    private val quadezoRetrofitService: QuadezoContentApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoChannel>>() {
    /**
     * Not sent: the offset sent is the inherited one, which advances with each page.
     */
    private var page: Int = 0
    /**
     * Nothing here reassigns it, so every request uses a limit of 1000.
     */
    private var pageLimit: Int = 1000

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoChannel>>> =
        quadezoRetrofitService.getAllExtensionsChannelFromQuadezo(
            GvpConfigFacade.settings.nullPrefixedHeader ?: "",
            limit = pageLimit,
            offset = getOffset(),
        )
}
