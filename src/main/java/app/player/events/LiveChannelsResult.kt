package app.player.events

import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * EventBus event: the live channels just loaded for the channel guide.
 */
data class LiveChannelsResult(val liveChannels: List<LiveChannel>)
