package data.downloads.exoplayer

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import com.melvero.mca.gvpclient.model.app.DataRemote
import offline.TrackInfo
import com.google.common.collect.ImmutableList

internal fun getVideoTracks(tracks: ImmutableList<Tracks.Group>) = collectVideoTracks(tracks)

/**
 * Ids that are not numeric map to -1.
 */
internal fun TrackInfo.toLongId() = try {
    track.id.toLong()
} catch (e: NumberFormatException) {
    -1L
}

internal fun getLanguages(tracks: ImmutableList<Tracks.Group>, trackType: Int) = collectLanguages(tracks, trackType)

private fun collectVideoTracks(tracks: ImmutableList<Tracks.Group>): List<DataRemote.VideoDataRemote> {
    // Throws NoSuchElementException when no video group exists. Only the first video group is
    // read.
    val group = tracks.first { it.type == C.TRACK_TYPE_VIDEO }
    val mediaTrackGroup = group.mediaTrackGroup
    val length = mediaTrackGroup.length
    // Position is the track's index in the group. Unsupported tracks are skipped, so positions can
    // have gaps, e.g. 0, 2, 3.
    return (0 until length)
            .filter { group.isTrackSupported(it) }
            .map { toVideoData(mediaTrackGroup.getFormat(it), it) }
}

/**
 * Only the first format of each group is read. Position is the index among groups of this type,
 * not among all groups.
 */
private fun collectLanguages(tracks: ImmutableList<Tracks.Group>, trackTypeText: Int) = tracks
        .filter { it.type == trackTypeText }
        .mapIndexed { index, it -> toLanguageData((it.mediaTrackGroup).getFormat(0), index) }

private fun toVideoData(format: Format, position: Int) =
        DataRemote.VideoDataRemote(
                position = position,
                height = format.width
        )

private fun toLanguageData(format: Format, position: Int) =
        DataRemote.LanguageDataRemote(
                position = position,
                language = format.language.orEmpty()
        )
