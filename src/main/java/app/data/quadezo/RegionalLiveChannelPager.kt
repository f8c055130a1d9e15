/*
 * Fetches one page of live channels per call from the catalog API, restricted to the device types
 * returned by a function that Koin resolves under the live-channels qualifier. The lookup and the
 * call repeat on every fetch, so a changed setting affects the next page.
 */
package app.data.quadezo

import app.catalog3.CatalogApi
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import retrofit2.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePaginatedRequest

class RegionalLiveChannelPager(
    private val quadezoRetrofitService: CatalogApi,
) : BasePaginatedRequest<BasePaginatedContent<QuadezoLiveChannel>>(),
    KoinComponent {
    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<QuadezoLiveChannel>>> =
        quadezoRetrofitService.getAllLiveChannelsFromQuadezo(
            devicesTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesForLiveChannelsQualifier).invoke(),
            offset = getOffset(),
        )
}
