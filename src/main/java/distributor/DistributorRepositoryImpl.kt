/*
 * Keeps a local store of distributor entities, filled from the default live channel list and
 * looked up by call letter. initDistributor loads and caches channels only while the store is
 * empty. getDistributor reads from the store without touching the network. reset empties the
 * store, so the next initDistributor fetches again.
 */
package distributor

import org.koin.core.component.KoinComponent
import app.data.DistributorStore
import app.datasource.LiveChannelNetworkDataSource
import app.result.Result
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class DistributorRepositoryImpl internal constructor(
    private val liveChannelsNetworkDataSource: LiveChannelNetworkDataSource,
    private val localDataSource: DistributorStore,
    private val ioDispatcher: CoroutineDispatcher
) : DistributorRepository, KoinComponent {

    private fun logError(throwable: Throwable) {
        throwable.message
    }

    private fun cacheChannels(liveChannelList: List<LiveChannel>) {
        liveChannelList.map { channel ->

            val key = channel.callLetter.lowercase()
            // Channels with an empty call letter are skipped; keys are lowercase to match the
            // lowercasing in getDistributor, so "ABC" and "abc" resolve to the same entry.
            if (key.isNotEmpty()) {
                val distributorEntity = DistributorEntity(
                    channel.id, channel.channelTitle, key,
                    channel.channelImageUrl, channel.isHomeBlocked
                )
                localDataSource.putDistributor(key, distributorEntity)
            }
        }
    }

    override fun getDistributor(callLetter: String?): DistributorEntity? {
        return callLetter?.let {
            localDataSource.getDistributor(it.lowercase())
        }
    }

    override suspend fun initDistributor() {
        withContext(ioDispatcher) {
            // Runs on the IO dispatcher and returns early when any distributor is already stored,
            // so repeated calls do not fetch again.
            if (localDataSource.distributors.isNotEmpty()) return@withContext

            when (val response = liveChannelsNetworkDataSource.getDefaultLiveChannels()) {
                is Result.Success -> cacheChannels(response.value)
                is Result.Failure -> logError(response.exception)
            }
        }
    }

    override fun reset() {
        localDataSource.clear()
    }
}
