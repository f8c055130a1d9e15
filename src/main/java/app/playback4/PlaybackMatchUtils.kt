/*
 * Extension checks compare what a Send2TVInfo reports as playing with a detail's content.
 * isPlaying hands the device type to the playable item, matchesPlayable needs both content id and
 * media type to match, and matchesLiveChannel compares the id of the item's live channel.
 * PlaybackMatchUtils exposes the same checks as plain functions.
 */
package app.playback4

import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.toLiveChannel
import com.melvero.mca.gvpclient.model.type.MediaType

fun Send2TVInfo.isPlaying(playableItem: PlayableItem): Boolean = playableItem.isPlayback(deviceType)

fun Send2TVInfo.matchesPlayable(
    playableItem: PlayableItem,
    mediaType: MediaType,
): Boolean {

    val isContentIdEqual = playingContentId == playableItem.id
    val isMediaTypeEqual = playingMediaType == mediaType

    return isContentIdEqual && isMediaTypeEqual
}

/**
 * A null item, or one that yields no live channel, gives false.
 */
fun Send2TVInfo.matchesLiveChannel(bffItem: BFFItem?): Boolean = bffItem?.toLiveChannel()?.let { playingContentId == it.id } ?: false

/** The checks above under the object name their callers (the detail's labels and actions) use. */
object PlaybackMatchUtils {
    fun matchesPlayable(send2TVInfo: Send2TVInfo, playableItem: PlayableItem, mediaType: MediaType): Boolean =
        send2TVInfo.matchesPlayable(playableItem, mediaType)

    fun isPlaying(send2TVInfo: Send2TVInfo, playableItem: PlayableItem): Boolean = send2TVInfo.isPlaying(playableItem)

    fun matchesLiveChannel(send2TVInfo: Send2TVInfo, bffItem: BFFItem?): Boolean = send2TVInfo.matchesLiveChannel(bffItem)
}
