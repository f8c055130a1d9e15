/*
 * Keeps the live streams whose ID appears in the channel's full media ID list.
 */
package app.location6

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveStream

internal fun filterByChannel(channel: LiveChannel?, list: List<LiveStream>?): List<LiveStream> = channel.filterByMediaIds(list)

private fun LiveChannel?.filterByMediaIds(streams: List<LiveStream>?): List<LiveStream> {
    // A null channel, or a null or empty list, gives an empty list.
    if (this == null || streams.isNullOrEmpty()) return emptyList()

    return streams.filterTo(arrayListOf()) { stream -> mediaIdsAll.contains(stream.id) }
}
