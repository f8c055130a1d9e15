/*
 * Refreshes live channel data for an EPG version. Channels are fetched through the delegated
 * remote source and stored through the delegated local source, and then personal contents and a
 * personal ordering are applied on top. Each phase publishes START, followed by END or ERROR, to
 * one of three injected state holders so observers can follow its progress. The interface
 * overrides are thin wrappers around the update methods or direct delegate calls. Both delegates
 * are fetched from Koin when an instance is built, so their definitions must be registered before
 * construction.
 */
package app.channel

import app.catalog5.ApiStrings
import app.catalog5.LoadState
import app.result.Result
import app.result.toResult
import app.config2.GvpConfigFacade
import app.di2.EpgModule
import app.epg.LiveChannelsState
import app.epg.LiveChannelsStateHolder
import app.epg.OrderState
import app.epg.OrderStateHolder
import app.epg.PersonalLiveChannelsHolder
import app.epg.PersonalLiveChannelsState
import app.epg.sendEpgEvent
import app.logging.GvpClientLogger
import app.security.ContextHolder
import app.user.UserManager
import com.melvero.mca.gvpclient.model.app.LiveChannel
import livechannel.LiveChannelDataSource
import livechannel.LiveChannelRemoteDelegate
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Remote and local calls are forwarded by delegation to the Koin instances registered under the
 * two EpgModule qualifiers.
 */
class LiveChannelRepositoryImpl : EpgRepository, ChannelEpgRepository, LiveChannelRemoteDelegate by ContextHolder.koin().get<LiveChannelRemoteDelegate>(EpgModule.liveChannelNetworkDelegate), LiveChannelDataSource by ContextHolder.koin().get<LiveChannelDataSource>(EpgModule.liveChannelLocalDelegate) , KoinComponent{
    /**
     * Receives the channel list states from publishChannelList; resolved lazily on first use, as
     * are the two holders below.
     */
    private val channelEvents : LiveChannelsStateHolder by inject()
    /**
     * Despite its name, this holds the personal live channel contents states from publishEpgEvent.
     */
    private val epgEvents : PersonalLiveChannelsHolder by inject()
    /**
     * Holds the personal order states from publishPersonalEvent.
     */
    private val personalEvents : OrderStateHolder by inject()

    /**
     * Returns false only when the channel fetch fails, in which case nothing is stored. Failures
     * in the personal steps still return true and are reported only through their own holders.
     */
    suspend fun updateLiveChannelsForVersion(epgVersion : Long) : Boolean{
        publishChannelList(epgVersion, LoadState.START)
        return when (val channelsResult = getAllLiveChannels().toResult()){
            is Result.Failure -> {
                publishChannelList(epgVersion, LoadState.ERROR)
                false
            }
            is Result.Success -> {
                val channels = channelsResult.value
                saveChannels(channels, epgVersion)
                // Runs after saveChannels so that both personal steps work against the channels
                // just stored for this version.
                fetchAndInsertPersonalContents(epgVersion)
                fetchAndInsertPersonalOrder(epgVersion)
                // END carries the fetched channels, while START and ERROR carry the default empty
                // list.
                publishChannelList(epgVersion, LoadState.END, channels)
                true
            }
        }
    }

    suspend fun updatePersonalLiveChannelContentsForVersion(epgVersion : Long){
        clearChannelCache()
        fetchAndInsertPersonalContents(epgVersion)
    }

    /**
     * Unlike the fetch path, this publishes START and END with no ERROR state.
     */
    suspend fun updatePersonalOrderForVersion(pidsOrderList : List<String>, epgVersion : Long){
        GvpClientLogger?.info("Personal order update : $pidsOrderList")
        publishPersonalEvent(epgVersion, LoadState.START)
        clearLiveChannels()
        insertPersonalOrder(pidsOrderList)
        publishPersonalEvent(epgVersion, LoadState.END)
    }

    /**
     * Returns false when nothing is stored yet.
     */
    override suspend fun hasEpgVersion(epgVersion: Long): Boolean = getAllChannels().any { it.epgVersion == epgVersion }

    override suspend fun updateOrder(pidsOrderList: List<String>, epgVersion: Long) = updatePersonalOrderForVersion(pidsOrderList, epgVersion)

    override suspend fun refreshPersonalLiveChannels(epgVersion: Long) = updatePersonalLiveChannelContentsForVersion(epgVersion)

    override suspend fun isEpgVersionCurrent(epgVersion: Long): Boolean = hasEpgVersion(epgVersion)

    override suspend fun storeEpgVersion(epgVersion: Long) {
        updateLiveChannelsForVersion(epgVersion)
    }

    override suspend fun updatePidsOrder(pidsOrderList: List<String>, epgVersion: Long) =
        updatePersonalOrderForVersion(pidsOrderList, epgVersion)

    // Drops the channels stored for an outdated version.
    override suspend fun updateEpgVersion(epgVersion : Long){
        deleteOutdatedChannels(epgVersion)
    }

    override suspend fun reset(){
        resetChannels()
    }

    private suspend fun fetchAndInsertPersonalOrder(epgVersion : Long){
        publishPersonalEvent(epgVersion, LoadState.START)
        // UserManager is looked up in the root scope on each call rather than injected.
        val userManager = getKoin().scopeRegistry.rootScope.get<UserManager>()
        when (val itemsOrder = userManager.getUserItemIds(true)) {
            is Result.Success -> {
                GvpClientLogger?.info("Personal order -> ${itemsOrder.value}")
                insertPersonalOrder(itemsOrder.value)
                //update order id events
                publishPersonalEvent(epgVersion, LoadState.END)
            }
            is Result.Failure -> publishPersonalEvent(epgVersion, LoadState.ERROR)
        }
    }

    private suspend fun insertPersonalOrder(pidsOrderList : List<String>){
        // An empty list leaves every stored channel order untouched.
        if (pidsOrderList.isNotEmpty()) {
            //Parses the channel id out of each pid
            GvpClientLogger?.info("Personal Order : $pidsOrderList")
            // For example, pids that parse to ids 7, 9 and 4, where 9 is not among the valid ids,
            // leave [7, 4]. Channel 7 then gets order 1 and channel 4 gets order 2.
            val channelsOrder : MutableList<Long> = pidsOrderList.map { pid ->
                ApiStrings.parseIdFromPid(pid)
            }.toMutableList()
            //deletes channels that does not come in the other list
            channelsOrder.retainAll(getValidChannelIds(channelsOrder))
            GvpClientLogger?.info("Personal Order Filtered: $channelsOrder")
            channelsOrder.forEachIndexed { index, l ->
                GvpClientLogger?.debug("INSERTING order $index for channel -> $l")
                // Positions are one-based, taken from the index in the filtered list.
                updateChannelOrder(l, index + 1)
            }
        }
    }

    private fun publishEpgEvent(epgVersion : Long, epgEvent : LoadState){
        epgEvents.setState(PersonalLiveChannelsState.UpdatingPersonalLiveChannels(epgVersion, epgEvent))
    }

    private fun publishPersonalEvent(epgVersion : Long, epgEvent : LoadState){
        personalEvents.setState(
            OrderState.UpdatingPersonalLiveChannelsOrder(
                epgVersion,
                epgEvent
            )
        )
    }

    private fun publishChannelList(epgVersion : Long, epgEvent : LoadState, liveChannels : List<LiveChannel> = emptyList()){
        // Besides the state holder, a generic EPG event is sent under a fixed name with the same
        // LoadState.
        sendEpgEvent("com.melvero.mca.gvpclient.repositories.channel.channels", epgEvent)
        channelEvents.setState(LiveChannelsState.UpdatingLiveChannels(liveChannels, epgVersion, epgEvent))
    }

    private suspend fun fetchAndInsertPersonalContents(epgVersion: Long){
        // Personal contents are only requested in silent status 3
        if (GvpConfigFacade.silentStatus == 3){
            publishEpgEvent(epgVersion, LoadState.START)
            when(val ppResult = getPersonalLiveChannelContents().toResult()){
                is Result.Success -> {
                    val personalized = ppResult.value
                    GvpClientLogger?.info("Personal LiveChannel Contents Set : $personalized")
                    saveLiveChannelContents(personalized)
                    //update events
                    publishEpgEvent(epgVersion, LoadState.END)
                }
                is Result.Failure -> {
                    GvpClientLogger.error("Error while getting personalized live channels")
                    //TODO("An warning to user may be added")
                    publishEpgEvent(epgVersion, LoadState.ERROR)
                }
            }
        }
    }
}
