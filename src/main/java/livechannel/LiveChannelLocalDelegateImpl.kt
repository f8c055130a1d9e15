/*
 * Serves as a local live-channel data source by forwarding each call to a LiveChannelStore,
 * running most store calls inside withContext on the injected ioDispatcher. Personal contents are
 * saved as per-channel status and position updates. The id-filtering methods intersect store ids
 * with a requested list, or return every store id when that list is empty. observeLiveChannel
 * turns the suspend lookup into a callback result within a caller-supplied scope.
 */
package livechannel

import app.catalog5.ApiStrings
import app.catalog5.launchToCallbackOnMain
import app.config.SingleCallback
import app.data.LiveChannelStore
import app.logging.GvpClientLogger
import app.user.UserManager
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

class LiveChannelLocalDelegateImpl(
    private val liveChannelLocalDataSource: LiveChannelStore,
    private val userRepository: UserManager,
    private val ioDispatcher: CoroutineDispatcher,
) :
    LiveChannelDataSource,
    KoinComponent {

    override suspend fun saveLiveChannelContents(personalLiveChannelContents: PersonalLiveChannelContents) {
        withContext(ioDispatcher) {
            personalLiveChannelContents.mostViewedChannelIdsList?.map {
                // Each pid is parsed into a media id, and its index in the list becomes the
                // channel's position for that status. For example, ["p1","p2"] is stored with
                // positions 0 and 1. A null list skips this status, and the list built by
                // mapIndexed is discarded because only the store calls matter.
                ApiStrings.parseIdFromPid(it)
            }?.mapIndexed { index, mediaId ->
                liveChannelLocalDataSource.updateChannelStatus(
                    mediaId,
                    LiveChannelStatus.MOST_VIEWED,
                    index
                )
            }
            // Editorial updates run after all most-viewed updates, with their own positions
            // starting again at 0.
            personalLiveChannelContents.editorialChannelIdsList?.map {
                ApiStrings.parseIdFromPid(it)
            }?.mapIndexed { index, mediaId ->
                liveChannelLocalDataSource.updateChannelStatus(
                    mediaId,
                    LiveChannelStatus.EDITORIAL,
                    index
                )
            }
        }
    }

    override suspend fun clearChannelCache() {
        withContext(ioDispatcher) {
            // Clearing the cache here means asking the store to reload its channels, not deleting
            // them.
            liveChannelLocalDataSource.reloadChannels()
        }
    }

    override suspend fun updateChannelOrder(mediaId: Long, order: Int) {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.updateChannelOrder(
                mediaId,
                order
            )
        }
    }

    override suspend fun clearLiveChannels() {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.clearChannels()
        }
    }

    override suspend fun saveChannel(liveChannel: LiveChannel, epgVersion: Long) {
        withContext(ioDispatcher) {
            // A single channel is wrapped in a one-element list so it goes through the same bulk
            // save with the given epgVersion.
            liveChannelLocalDataSource.saveChannels(listOf(liveChannel), epgVersion)
        }
    }

    override suspend fun saveChannels(liveChannels: List<LiveChannel>, epgVersion: Long) {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.saveChannels(liveChannels, epgVersion)
        }
    }

    override suspend fun getAllChannels() = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannels()
    }

    suspend fun getLiveChannelIdsByCommercialOffer(): List<Long> =
        withContext(ioDispatcher) {
            // When fetchUser returns null, a null commercial offer is passed to the store.
            liveChannelLocalDataSource.getChannelIdsByOffer(userRepository.fetchUser()?.commercialOffer)
        }

    override suspend fun deleteOutdatedChannels(epgVersion: Long) {
        // This only forwards epgVersion to the store's updateEpgVersion, without switching
        // dispatcher.
        liveChannelLocalDataSource.updateEpgVersion(epgVersion)
    }

    override suspend fun getChannelIds(): List<Long> {
        return withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelIds()
        }
    }

    override suspend fun resetChannels() {
        // This calls the store's reset directly, without switching dispatcher.
        liveChannelLocalDataSource.reset()
    }

    override suspend fun getLiveChannelsByIds(idChannels: List<Long>) =
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelsByIds(idChannels)
        }

    override suspend fun getLiveChannel(idChannel: Long) = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannel(idChannel)
    }

    override suspend fun getChannelsByStatus(status: LiveChannelStatus): List<LiveChannel> {
        return withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelsByStatus(status)
        }
    }

    override suspend fun getChannelsByMode(mode: LiveChannelMode) = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannelsByMode(mode)
    }

    /**
     * Both branches return ids in the store's order. For example, store ids [1,2,3] with channels
     * [3,5] give [3], and empty channels give [1,2,3].
     */
    override suspend fun getValidChannelIds(channels: List<Long>): List<Long> {
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getSubscribedChannelIdsFromChannelId List<Long>  id = ${channels.size} ==> ${channels.toString()}")
        // getChannelIds switches to ioDispatcher itself, so this method needs no withContext of
        // its own.
        val userSubscribed = getChannelIds()
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getSubscribedChannelIdsFromChannelId userSubscribed  id = ${userSubscribed.size} ==> ${userSubscribed.toString()}")
        if (channels.isEmpty()) {
            return userSubscribed
        }
        // Keep only the subscribed ids that are in the requested channel list
        val userSubscribedFromChannel = userSubscribed.toMutableList()
        userSubscribedFromChannel.retainAll(channels)
        return userSubscribedFromChannel
    }

    override suspend fun removeChannelIds(channels: List<Long>): List<Long> {
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getUserCommercialOfferChannelIdsFromChannelId List<Long>  id = ${channels.size} ==> ${channels.toString()}")
        // The candidate ids come from the user's commercial offer rather than from all stored
        // channels.
        val userSubscribed = getLiveChannelIdsByCommercialOffer()
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getUserCommercialOfferChannelIdsFromChannelId userSubscribed  id = ${userSubscribed.size} ==> ${userSubscribed.toString()}")
        if (channels.isEmpty()) {
            return userSubscribed
        }
        // Keep only the offer's ids that are in the requested channel list
        val userSubscribedFromChannel = userSubscribed.size.let { userSubscribed.toMutableList() }
        userSubscribedFromChannel.retainAll(channels)
        return userSubscribedFromChannel
    }

    override fun observeLiveChannel(
        mediaId: Long,
        callback: SingleCallback<LiveChannel?>?,
        scope: CoroutineScope,
    ) {
        // The lookup lambda, callback and scope are passed to launchToCallbackOnMain.
        // getLiveChannel runs on ioDispatcher and can yield null when no channel matches.
        launchToCallbackOnMain({
            return@launchToCallbackOnMain getLiveChannel(mediaId)
        }, callback, scope)
    }


}
