/*
 * Converts media3 track data into the app's remote models for downloads. getVideoTracks lists the
 * supported formats of the first video group with their bitrates. getLanguages gives one entry per
 * group of a given track type, using each group's first format. toLongId parses a download's
 * request id.
 */
package data.downloads.exoplayer

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Tracks
import com.melvero.mca.gvpclient.model.app.DataRemote
import androidx.media3.exoplayer.offline.Download
import com.google.common.collect.ImmutableList

internal fun ImmutableList<Tracks.Group>.getVideoTracks() = collectVideoTracks(this)

/**
 * A null download, a null id or an id that is not a number all give -1.
 */
internal fun Download?.toLongId() = try {
    this?.request?.id?.toLong() ?: -1L
} catch (e: NumberFormatException) {
    -1L
}

internal fun ImmutableList<Tracks.Group>.getLanguages(trackType: Int) = collectLanguages(this, trackType)

private fun collectVideoTracks(tracks: ImmutableList<Tracks.Group>): List<DataRemote.VideoDataRemote> {
    // first throws NoSuchElementException when there is no video group.
    val group = tracks.first { it.type == C.TRACK_TYPE_VIDEO }
    val mediaTrackGroup = group.mediaTrackGroup
    val length = mediaTrackGroup.length
    // Indexes are track positions within the group and unsupported tracks are dropped, so indexes
    // can have gaps: if tracks 0 and 2 are supported, the result holds indexes 0 and 2.
    return (0 until length)
            .filter { group.isTrackSupported(it) }
            .map { toVideoData(mediaTrackGroup.getFormat(it), it) }
}

/**
 * The index counts only matching groups: for groups [video, audio, text, audio] and the audio
 * type, the entries get indexes 0 and 1.
 */
private fun collectLanguages(tracks: ImmutableList<Tracks.Group>, trackTypeText: Int) = tracks
        .filter { it.type == trackTypeText }
        .mapIndexed { index, it -> toLanguageData((it.mediaTrackGroup).getFormat(0), index) }

private fun toVideoData(format: Format, position: Int) =
        DataRemote.VideoDataRemote(
                index = position,
                bitrate = format.bitrate
        )

/**
 * A format without a language gets an empty string.
 */
private fun toLanguageData(format: Format, position: Int) =
        DataRemote.LanguageDataRemote(
                index = position,
                language = format.language.orEmpty()
        )
