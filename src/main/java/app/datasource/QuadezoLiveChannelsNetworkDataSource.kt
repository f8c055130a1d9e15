/*
 * Fetches live TV channel lists over the network. Each method obtains a pager or batch request
 * object from Koin, from the component's own scope if it has one and otherwise from the root
 * scope. It then fetches data and maps the returned content into LiveChannel models. Two methods
 * end with toEither, and getDefaultLiveChannels returns its Result unchanged.
 */
package app.datasource

import app.data.quadezo.LiveChannelPager
import app.data.quadezo.RegionalLiveChannelPager
import app.error.GVPClientException
import app.quadezo.LiveChannelsPager
import app.request.BatchPidsRequest
import app.result.Result
import app.result.toEither
import arrow.core.Either
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.quadezo.toLiveChannel
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Implementación de datos de red para todos los canales de televisión.
 */
internal class QuadezoLiveChannelsNetworkDataSourceImpl :
    LiveChannelNetworkDataSource,
    KoinComponent {

    override suspend fun getLiveChannels(): Either<GVPClientException, List<LiveChannel>> {
        val pager =
            (this as? KoinScopeComponent)?.scope?.get<RegionalLiveChannelPager>()
                ?: getKoin().scopeRegistry.rootScope.get<RegionalLiveChannelPager>()
        // Only the first page is requested, so channels on later pages are not included in the
        // returned list.
        return pager.requestFirstPage()
            .map {
                it.content.list.toLiveChannel()
            }.toEither()
    }

    override suspend fun getLiveChannelsBySubId(subId: Long): Either<GVPClientException, List<LiveChannel>> {
        val pager =
            (this as? KoinScopeComponent)?.scope?.get<LiveChannelsPager>()
                ?: getKoin().scopeRegistry.rootScope.get<LiveChannelsPager>()

        // The subscription id is stored on the pager before the request, because requestFirstPage
        // has no parameter for it.
        pager.setSubscriptionId(subId)

        return pager.requestFirstPage()
            .map { it.content.list.toLiveChannel() }.toEither()
    }

    override suspend fun getLiveChannelsByPids(liveChannelPids: List<String>): Either<GVPClientException, List<LiveChannel>> {
        val declarationRequest =
            (this as? KoinScopeComponent)?.scope?.get<BatchPidsRequest>()
                ?: getKoin().scopeRegistry.rootScope.get<BatchPidsRequest>()

        // The pids are set on the request object, not passed to getData, so they must be assigned
        // before the call.
        declarationRequest.pids = liveChannelPids

        return declarationRequest.getData()
            .map {
                it.content.toLiveChannel()
            }
    }

    override suspend fun getDefaultLiveChannels(): Result<GVPClientException, List<LiveChannel>> {
        val pager =
            (this as? KoinScopeComponent)?.scope?.get<LiveChannelPager>()
                ?: getKoin().scopeRegistry.rootScope.get<LiveChannelPager>()
        return pager.requestFirstPage()
            .map {
                it.content.list.toLiveChannel()
            }
    }
}
