/*
 * Builds the ordered EPG line-up for one request. It first loads the hidden channels and, if
 * needed, resolves a pid order from the user's stored ids. It then queries up to six channel
 * sections on the injected dispatcher and tags each channel with its section type. Editorial and
 * most-viewed sections appear only when the default channel order is 3, last-played needs order 3
 * outside the player, and non-playable appears only outside the player. Hidden channels are
 * dropped from every section, and a failed hidden-channel load is returned as the only Failure.
 */
package app.epg.lineup2

import app.channel.EpgRepository as LiveChannelRepository
import app.epg2.EpgRepository
import app.epg2.EpgFilter
import app.error.GVPClientException
import app.livechannel.GetHiddenLiveChannelsUseCase
import app.logging.GvpClientLogger
import app.result.Result
import app.result.Result.Failure
import app.result.Result.Success
import app.user.UserManager
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.isHidden
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.logPids
import com.melvero.mca.gvpclient.model.app.sortByPidsOrder
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The two lambdas are re-evaluated at each check rather than cached, so one invoke can call
 * defaultChannelOrder up to three times and isLineUpOrderingEnabled up to three times.
 */
class GetEpgLineUpUseCase(
    private val liveChannelRepository: LiveChannelRepository,
    private val userRepository: UserManager,
    private val epgRepository: EpgRepository,
    private val getHiddenLiveChannelsUseCase: GetHiddenLiveChannelsUseCase,
    private val isLineUpOrderingEnabled: () -> Boolean,
    private val defaultChannelOrder: () -> Int,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Reassigned at the start of every invoke before any filter reads it; a failed load returns
     * before the first read.
     */
    private lateinit var hiddenChannels: List<LiveChannel>

    /**
     * Appends sections in a fixed order: editorial, last played, favourite, most played, playable,
     * non-playable. Null sections are skipped, and every item gets favorite and hidden set to
     * false. Repeats across sections are kept, so editorial [A] plus playable [A, B] yields three
     * items.
     */
    private fun createLineUpItems(editorialOrderedChannels: List<LiveChannel>?, lastPlayedOrderedChannels: List<LiveChannel>?, favoriteOrderedChannels: List<LiveChannel>?, mostViewedOrderedChannels: List<LiveChannel>?, subscribePlayableChannels: List<LiveChannel>?, subscribeNonPlayableChannels: List<LiveChannel>?): List<LineUpItem> {
        val result = mutableListOf<LineUpItem>()
        editorialOrderedChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.EDITORIAL))
        }
        lastPlayedOrderedChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.LAST_PLAYED))
        }
        favoriteOrderedChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.FAVOURITE))
        }
        mostViewedOrderedChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.MOST_PLAYED))
        }
        subscribePlayableChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.PLAYABLE))
        }
        subscribeNonPlayableChannels?.forEach {
            result.add(LineUpItem(liveChannel = it, favorite = false, hidden = false, lineUpItemType = LineUpItemType.NON_PLAYABLE))
        }
        return result
    }

    /**
     * The same filter is passed to every epgRepository query in one call: NOW_AND_UPCOMING from
     * the player, NONE otherwise.
     */
    private fun resolveEpgDetail(fromPlayer: Boolean): EpgFilter {
        return if (fromPlayer) EpgFilter.NOW_AND_UPCOMING else EpgFilter.NONE
    }

    suspend operator fun invoke(pidsOrder: List<String>, fromPlayer: Boolean): Result<GVPClientException, List<LineUpItem>> {
        // Shadowed so the caller's list can be replaced by the user's stored ids below.
        var pidsOrder = pidsOrder
        when (val result = getHiddenLiveChannelsUseCase.invoke()) {
            is Success -> {
                hiddenChannels = result.value
            }

            is Failure -> {
                return Result.failure(result.value)
            }
        }

        // A non-empty order from the caller always wins. A failed user-id fetch leaves an empty
        // order rather than failing the whole call.
        if (isLineUpOrderingEnabled() && pidsOrder.isEmpty()) {
            val getUserPidsResult = userRepository.getUserItemIds(false)
            pidsOrder = if (getUserPidsResult is Success) {
                getUserPidsResult.value
            } else {
                emptyList()
            }
        }
        GvpClientLogger.d(pidsOrder.toString())

        val lineUpItems = withContext(dispatcher) {
            var liveChannelEditorial: List<LiveChannel>? = null
            var liveChannelLastWatchedList: List<LiveChannel>? = null
            var liveChannelSubscribedList: List<LiveChannel>? = null
            var liveChannelMostViewedList: List<LiveChannel>? = null
            var liveChannelSubscribePlayableList: List<LiveChannel>? = null
            var liveChannelSubscribeNonPlayableList: List<LiveChannel>? = null

            // Collects the channels from the editorial, last-watched and subscribed sections, and
            // is used only to keep repeats out of the most-viewed section.
            val allChannels = mutableListOf<LiveChannel>()

            // Editorial and most viewed sections are only added for channel order 3
            if (defaultChannelOrder() == 3) {
                liveChannelEditorial = epgRepository.getChannelsByStatus(LiveChannelStatus.EDITORIAL, resolveEpgDetail(fromPlayer))
                    .filterNot { it.isHidden(hiddenChannels) }
                        liveChannelEditorial?.let { allChannels.addAll(it) }
                liveChannelEditorial?.logPids()
            }

            // Last watched is shown only for order 3 outside the player; otherwise it stays null
            // and its section is omitted.
            val showsLastWatched = defaultChannelOrder() == 3 && !fromPlayer
            if (showsLastWatched) {
                // Keeps only SUBSCRIBED_PLAYABLE channels that are not hidden.
                liveChannelLastWatchedList = epgRepository.getChannelsForProgramsUpdate(resolveEpgDetail(fromPlayer))
                    .filterNot { it.mode != LiveChannelMode.SUBSCRIBED_PLAYABLE || it.isHidden(hiddenChannels) }
                        liveChannelLastWatchedList?.let { allChannels.addAll(it) }
                liveChannelLastWatchedList?.logPids()
            }

            // Always queried, with the same mode and hidden filter; this list is passed as the
            // favourite argument, so its items are typed FAVOURITE.
            liveChannelSubscribedList = epgRepository.getChannelsForPrograms(resolveEpgDetail(fromPlayer))
                .filterNot { it.mode != LiveChannelMode.SUBSCRIBED_PLAYABLE || it.isHidden(hiddenChannels) }
                allChannels.addAll(liveChannelSubscribedList)
            liveChannelSubscribedList.logPids()

            if (defaultChannelOrder() == 3) {
                // The `in` check uses LiveChannel equality against earlier sections. A channel in
                // both the editorial and most-viewed results therefore appears only under
                // editorial.
                liveChannelMostViewedList = epgRepository.getChannelsByStatus(LiveChannelStatus.MOST_VIEWED, resolveEpgDetail(fromPlayer))
                    .filterNot { it in allChannels || it.isHidden(hiddenChannels) }
                        liveChannelMostViewedList?.let { allChannels.addAll(it) }
                liveChannelMostViewedList?.logPids()
            }

            // Filtered by hidden status only, not by mode, and not added to allChannels.
            liveChannelSubscribePlayableList = epgRepository.getChannelsForProgramList(resolveEpgDetail(fromPlayer)).filterNot { it.isHidden(hiddenChannels) }

            // When ordering is off, the repository's order is kept unchanged.
            val liveChannelSubscribePlayableListSorted = when (isLineUpOrderingEnabled()) {
                true -> liveChannelSubscribePlayableList.sortByPidsOrder(pidsOrder)
                else -> liveChannelSubscribePlayableList
            }
            liveChannelSubscribePlayableListSorted.logPids()

            // From the player this list stays null, so the non-playable section is left out.
            if (!fromPlayer) {
                val list = liveChannelRepository.getChannelsByMode(LiveChannelMode.SUBSCRIBED_NON_PLAYABLE).filterNot { it.isHidden(hiddenChannels) }

                when (isLineUpOrderingEnabled()) {
                    true -> liveChannelSubscribeNonPlayableList = list.sortByPidsOrder(pidsOrder)
                    else -> liveChannelSubscribeNonPlayableList = list
                }
                liveChannelSubscribeNonPlayableList?.logPids()
            }

            // Argument positions fix the section types, so the subscribed list lands in the
            // favourite slot.
            val lineUpItems = createLineUpItems(liveChannelEditorial, liveChannelLastWatchedList, liveChannelSubscribedList, liveChannelMostViewedList, liveChannelSubscribePlayableListSorted, liveChannelSubscribeNonPlayableList)
            lineUpItems.log()

            return@withContext lineUpItems
        }

        // Success is returned even when every section is empty.
        return Result.success(lineUpItems)
    }
}
