/*
 * Builds the channel line-up on the injected dispatcher. Subscribed playable and non-playable live
 * channels are merged, sorted by dial and turned into line-up items, which are then marked with
 * favourites and hidden channels. Favourites are always read from the favourites repository.
 * Hidden channels come from the caller when given, and otherwise from the hidden-channels
 * repository. A failure from either repository is returned as a Result failure, and no partial
 * line-up is produced.
 */
package app.lineup.usecases

import app.channel.EpgRepository
import app.channels.FavoriteChannelsRepository
import app.channels.HiddenChannelsRepository
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.addFavoriteLiveChannels
import com.melvero.mca.gvpclient.model.app.addHiddenLiveChannels
import com.melvero.mca.gvpclient.model.app.sortByDial
import com.melvero.mca.gvpclient.model.app.toLineUpItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import util.log.PayTvLog

class GetLineUpUseCase constructor(
    private val liveChannelRepository: EpgRepository,
    private val favouriteChannelsRepository: FavoriteChannelsRepository,
    private val hiddenChannelsRepository: HiddenChannelsRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend fun fetchLineUp(
        hiddenChannels: List<LiveChannel>?,
    ): Result<GVPClientException, List<LineUpItem>> {
        // The value of the when expression below becomes the block's result, so each branch must
        // end in a Result.
        return withContext(dispatcher) {
            PayTvLog.v("fetchLineUp with hiddenLiveChannels = $hiddenChannels")

            val liveChannels = mutableListOf<LiveChannel>()
            // These calls return plain lists rather than a Result, so they take no part in the
            // failure handling below. Playable channels are added first, and sortByDial then
            // orders the merged list.
            val subscribedPlayableLiveChannels = liveChannelRepository.getLiveChannels(LiveChannelMode.SUBSCRIBED_PLAYABLE)
            val subscribedNonPlayableLiveChannels = liveChannelRepository.getLiveChannels(LiveChannelMode.SUBSCRIBED_NON_PLAYABLE)
            liveChannels.addAll(subscribedPlayableLiveChannels)
            liveChannels.addAll(subscribedNonPlayableLiveChannels)
            liveChannels.sortByDial()

            when (val favouriteResult = favouriteChannelsRepository.getLiveChannels()) {
                is Result.Success -> {
                    val favouriteLiveChannels = favouriteResult.value
                    PayTvLog.v("Got favouriteLiveChannels = $favouriteLiveChannels")

                    // A non-null argument takes precedence, even when it is an empty list, and the
                    // local hidden-channels store is then not read.
                    if (hiddenChannels != null) {
                        PayTvLog.v("Got hiddenLiveChannels from remote = $hiddenChannels")
                        Result.success(
                            liveChannels.toLineUpItem()
                                .addFavoriteLiveChannels(favouriteLiveChannels)
                                .addHiddenLiveChannels(hiddenChannels)
                        )
                    } else {
                        // With no caller-supplied list, hidden channels are read from the
                        // hidden-channels repository, and its failure fails the whole call.
                        when (val hiddenResult = hiddenChannelsRepository.getLiveChannels()) {
                            is Result.Success -> {
                                val hiddenLiveChannels = hiddenResult.value
                                PayTvLog.v("Got hiddenLiveChannels from local storage = $hiddenLiveChannels")
                                Result.success(
                                    liveChannels.toLineUpItem()
                                        .addFavoriteLiveChannels(favouriteLiveChannels)
                                        .addHiddenLiveChannels(hiddenLiveChannels)
                                )
                            }

                            is Result.Failure -> {
                                PayTvLog.v("Error getting hiddenLiveChannels")
                                Result.failure(hiddenResult.value)
                            }
                        }
                    }
                }

                is Result.Failure -> {
                    // A favourites failure returns at once, so the hidden-channels repository is
                    // never queried in this case.
                    PayTvLog.v("Error getting favouriteLiveChannels")
                    Result.failure(favouriteResult.value)
                }
            }
        }
    }
}
