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

    override suspend fun insertPersonalLiveChannelContents(personalLiveChannelContents: PersonalLiveChannelContents) {
        withContext(ioDispatcher) {
            // Each position in the list becomes that channel's rank, so ids [a, b, c] are stored
            // as MOST_VIEWED with ranks 0, 1 and 2. A null list is skipped, and the list of mapped
            // results is never read.
            personalLiveChannelContents.mostViewedChannelIdsList?.map {
                ApiStrings.parseIdFromPid(it)
            }?.mapIndexed { index, mediaId ->
                liveChannelLocalDataSource.updateChannelStatus(
                    mediaId,
                    LiveChannelStatus.MOST_VIEWED,
                    index
                )
            }
            // Editorial ranks are written after the most-viewed ones and are counted from 0 on
            // their own.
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

    override suspend fun clearPersonalLiveChannelContents() {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.reloadChannels()
        }
    }

    override suspend fun insertPersonalLiveChannelsOrder(mediaId: Long, order: Int) {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.updateChannelOrder(
                mediaId,
                order
            )
        }
    }

    override suspend fun clearChannelPersonalOrder() {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.clearChannels()
        }
    }

    override suspend fun insertLiveChannel(liveChannel: LiveChannel, epgVersion: Long) {
        withContext(ioDispatcher) {
            // A single channel is saved as a one-item list under the given epgVersion.
            liveChannelLocalDataSource.saveChannels(listOf(liveChannel), epgVersion)
        }
    }

    override suspend fun insertLiveChannels(liveChannels: List<LiveChannel>, epgVersion: Long) {
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.saveChannels(liveChannels, epgVersion)
        }
    }

    override suspend fun selectAllLiveChannelsForEPG() = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannels()
    }

    suspend fun getLiveChannelIdsByCommercialOffer(): List<Long> =
        withContext(ioDispatcher) {
            // If fetchUser returns null, a null offer is passed to the store.
            liveChannelLocalDataSource.getChannelIdsByOffer(userRepository.fetchUser()?.commercialOffer)
        }

    override suspend fun updateEpgVersion(epgVersion: Long) {
        // This runs on the caller's dispatcher, not on ioDispatcher.
        liveChannelLocalDataSource.updateEpgVersion(epgVersion)
    }

    override suspend fun getSubscribedChannelList(): List<Long> {
        return withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelIds()
        }
    }

    override suspend fun resetLiveChannels() {
        // This also runs on the caller's dispatcher.
        liveChannelLocalDataSource.reset()
    }

    override suspend fun getLiveChannelListByIds(idChannels: List<Long>) =
        withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelsByIds(idChannels)
        }

    override suspend fun getLiveChannelById(idChannel: Long) = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannel(idChannel)
    }

    override suspend fun getLiveChannelListByStatus(status: LiveChannelStatus): MutableList<LiveChannel>? {
        return withContext(ioDispatcher) {
            liveChannelLocalDataSource.getChannelsByStatus(status)
        }
    }

    override suspend fun getLiveChannelsByChannelMode(mode: LiveChannelMode) = withContext(ioDispatcher) {
        liveChannelLocalDataSource.getChannelsByMode(mode)
    }

    override suspend fun getSubscribedChannelIdsFromChannelList(channels: List<Long>): List<Long> {
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getSubscribedChannelIdsFromChannelId List<Long>  id = ${channels.size} ==> ${channels.toString()}")
        val userSubscribed = getSubscribedChannelList()
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getSubscribedChannelIdsFromChannelId userSubscribed  id = ${userSubscribed.size} ==> ${userSubscribed.toString()}")
        // An empty request means no filter, so every subscribed id is returned rather than none.
        if (channels.isEmpty()) {
            return userSubscribed
        }
        // Keep only the subscribed ids that are in the requested channel list
        val userSubscribedFromChannel = userSubscribed.toMutableList()
        // The filtered list is a copy, so the store's list is left as it was. The result keeps the
        // subscribed list's order, so subscribed [5, 7, 9] against requested [9, 5] gives [5, 9].
        userSubscribedFromChannel.retainAll(channels)
        return userSubscribedFromChannel
    }

    override suspend fun getUserCommercialOfferChannelIdsFromChannelList(channels: List<Long>): List<Long> {
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getUserCommercialOfferChannelIdsFromChannelId List<Long>  id = ${channels.size} ==> ${channels.toString()}")
        val userSubscribed = getLiveChannelIdsByCommercialOffer()
        GvpClientLogger.d("gvpClient : checkIfUserIsSubscribed getUserCommercialOfferChannelIdsFromChannelId userSubscribed  id = ${userSubscribed.size} ==> ${userSubscribed.toString()}")
        // As above, an empty request returns every id in the user's offer.
        if (channels.isEmpty()) {
            return userSubscribed
        }
        // Keep only the offer's ids that are in the requested channel list
        val userSubscribedFromChannel = userSubscribed.size.let { userSubscribed.toMutableList() }
        userSubscribedFromChannel.retainAll(channels)
        return userSubscribedFromChannel
    }

    override fun getLiveChannelById(
        mediaId: Long,
        callback: SingleCallback<LiveChannel?>,
        scope: CoroutineScope?,
    ) {
        // This is a callback bridge to the suspend overload. The possibly null scope is handed to
        // launchToCallbackOnMain unchanged.
        launchToCallbackOnMain({
            return@launchToCallbackOnMain getLiveChannelById(mediaId)
        }, callback, scope)
    }


}
