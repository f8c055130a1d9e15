/*
 * Fetches one page of live channels per call through getAllLiveChannelsCatchupFromQuadezo, passing
 * only the offset from the inherited paginated request.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import retrofit2.Response
import org.koin.core.component.KoinComponent
import request.BasePaginatedRequest

class LiveChannelPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoLiveChannel>>(),
    KoinComponent {
    /**
     * No device filter is sent here, unlike RegionalLiveChannelPager, which looks up device types
     * through Koin.
     */
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>> =
        quadezoRetrofitService.getAllLiveChannelsCatchupFromQuadezo(
            offset = getOffset(),
        )
}
