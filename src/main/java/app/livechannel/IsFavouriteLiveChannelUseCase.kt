/*
 * Reports whether a channel id is among the favourite live channels. The channels are loaded on
 * the given dispatcher, the result is turned into an Either, and each loaded channel's id is
 * compared with the given id.
 */
package app.livechannel

import app.channels.FavoriteChannelsRepository
import app.result.toEither
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class IsFavouriteLiveChannelUseCase(private val favouriteChannelsRepository: FavoriteChannelsRepository, private val dispatcher: CoroutineDispatcher) {

    suspend operator fun invoke(id: Long): Boolean = withContext(dispatcher) {
        PayTvLog.i("Checking if channel id=$id is favourite")
        // False when the favourite channels could not be loaded
        favouriteChannelsRepository.getLiveChannels().toEither().exists { liveChannels ->
            liveChannels.any { channel -> channel.id == id }
        }
    }
}
