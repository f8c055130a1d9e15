/*
 * Fetches link lists per channel for the current user and passes each result to a callback;
 * observeWeldaRa collects fetchWeldaRa's flow in the caller's scope through a private collector.
 */
package app.weldara

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.config.ResultCallback
import app.error.GVPClientException
import app.linkitems.LinkItemsRepository
import app.user.UserManager
import app.result.Result
import com.melvero.mca.gvpclient.model.app.Link

class WeldaRaUseCase(
    private val linkItemsRepository: LinkItemsRepository,
    private val userRepository: UserManager
) {

    /**
     * Reads the user at call time and forwards it, with the other arguments unchanged, to the
     * repository.
     */
    suspend fun fetchWeldaRa(channelIds: MutableList<Long>, rootChannelId:Long, limit: Int): Flow<Result<GVPClientException, Map<Long, List<Link>>>> {
        return linkItemsRepository.getWeldaRa(channelIds, rootChannelId,limit , userRepository.getUser())
    }


    fun observeWeldaRa(channelIds: MutableList<Long>,
                            rootChannelId: Long,
                            limit: Int, listener: ResultCallback<Map<Long, List<Link>>>,
                            scope: CoroutineScope?) {
        // With a null scope nothing is launched and the listener gets one onError.
        scope?.run {
            launch {
                // Collection lasts until the flow completes or the scope is cancelled.
                fetchWeldaRa(channelIds,rootChannelId,limit).collect(WeldaRaCollector(listener))
            }
        } ?: run {
            listener.onError(GVPClientException("Scope missing"))
        }
    }

    private class WeldaRaCollector(private val listener: ResultCallback<Map<Long, List<Link>>>) : FlowCollector<Result<GVPClientException, Map<Long, List<Link>>>> {
        override suspend fun emit(value: Result<GVPClientException, Map<Long, List<Link>>>) {
            handleResult(value)
        }

        /**
         * Success hands over the channel-id-to-links map, Failure the GVPClientException.
         */
        private fun handleResult(result: Result<GVPClientException, Map<Long, List<Link>>>) {
            when (val linkItems = result) {
                is Result.Success -> {
                    listener.onSuccess(linkItems.value)
                }
                is Result.Failure -> {
                    listener.onError(linkItems.error)
                }
            }
        }
    }
}
