package app.request

import app.catalog3.CatalogApi
import app.catalog5.joinCollection
import app.catalog5.normalizeQuery
import app.di2.GvpSettingsModule
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLiveChannel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import request.BasePidsRequest
import retrofit2.Response

/**
 * The live channels of the given pids (set through [pids]), fetched in batches and merged, with the
 * device types the live channel list is requested with.
 */
class BatchPidsRequest(
    private val quadezoRetrofitService: CatalogApi,
) : BasePidsRequest<List<QuadezoLiveChannel>>(), KoinComponent {

    override suspend fun fetchResponse(pids: List<String>): Response<BaseResponse<List<QuadezoLiveChannel>>> =
        quadezoRetrofitService.getLiveChannelsFromQuadezo(
            devicesTypes = get<() -> String>(GvpSettingsModule.caDeviceTypesForLiveChannelsQualifier).invoke(),
            pids = normalizeQuery("pids", joinCollection(pids)),
        )
}
