/*
 * Models the stages of loading live channels as a sealed hierarchy. Each subclass passes its own
 * channel list, EPG version and load status up to the shared base properties, so callers can read
 * channels, version and processStatus without matching on the subtype.
 */
package app.epg

import app.catalog5.LoadState
import com.melvero.mca.gvpclient.model.app.LiveChannel

sealed class LiveChannelsState(
    val channels: List<LiveChannel> = emptyList(),
    val version: Long,
    val processStatus: LoadState = LoadState.START,
) {
    /**
     * Idle has version 0, an empty channel list and START status.
     */
    object Idle : LiveChannelsState(version = 0)
    /**
     * Updated always reports END status and also records a start time.
     */
    data class Updated(
        val liveChannels: List<LiveChannel>,
        val startTime: Long,
        val epgVersion: Long,
    ) : LiveChannelsState(liveChannels, epgVersion, LoadState.END)

    data class UpdatingLiveChannels(
        val liveChannels: List<LiveChannel>,
        val epgVersion: Long,
        val event: LoadState,
    ) : LiveChannelsState(liveChannels, epgVersion, event)

    data class UpdatingLiveStreams(
        val liveChannels: List<LiveChannel>,
        val epgVersion: Long,
        val event: LoadState,
    ) : LiveChannelsState(liveChannels, epgVersion, event)

    data class UpdatingLiveSchedulesToday(
        val liveChannels: List<LiveChannel>,
        val epgVersion: Long,
        val event: LoadState,
    ) : LiveChannelsState(liveChannels, epgVersion, event)

    /**
     * Unlike the other updating stages, this one also carries a start time alongside the channels,
     * version and event.
     */
    data class UpdatingLiveSchedulesAtStartTime(
        val liveChannels: List<LiveChannel>,
        val startTime: Long,
        val epgVersion: Long,
        val event: LoadState,
    ) : LiveChannelsState(liveChannels, epgVersion, event)
}
