/*
 * Turns Media3 timed metadata into indented text lines. onMetadata passes each metadata batch to
 * formatMetadata, which walks its entries in order and asks describeEntry for one line per entry.
 * ID3 frames are shown by their frame id plus the fields of the known subtypes, and emsg event
 * messages by scheme, id and value.
 */
package app.player

import androidx.media3.common.Metadata
import androidx.media3.common.Player
import androidx.media3.extractor.metadata.emsg.EventMessage
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.Id3Frame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import androidx.media3.extractor.metadata.id3.UrlLinkFrame
import player3.PlayerLibrary

class MetadataLogger : Player.Listener {

    private fun formatMetadata(metadata: Metadata, indent: String): String {
        val lines = mutableListOf<String>()

        // Entries are read by index, so the output lines keep the metadata's order; an empty batch
        // yields an empty string.
        for (i in 0 until metadata.length()) {
            val entry = metadata[i]
            lines.add(indent + describeEntry(entry))
        }

        return lines.joinToString(separator = "\n")
    }

    private fun describeEntry(entry: Metadata.Entry): String {
        // The subtype branches must stay above the Id3Frame one, because a when takes the first
        // match and every frame class listed here is an Id3Frame.
        return when (entry) {
            is TextInformationFrame -> "${entry.id}: value=${entry.value}"
            is UrlLinkFrame -> "${entry.id}: url=${entry.url}"
            is PrivFrame -> "${entry.id}: owner=${entry.owner}"
            is GeobFrame -> "${entry.id}: mime=${entry.mimeType} file=${entry.filename} desc=${entry.description}"
            is ApicFrame -> "${entry.id}: mime=${entry.mimeType} desc=${entry.description}"
            is CommentFrame -> "${entry.id}: lang=${entry.language} desc=${entry.description}"
            is Id3Frame -> "${entry.id}"
            is EventMessage -> " EMSG: scheme=${entry.schemeIdUri} id=${entry.id} value=${entry.value}"
            else -> {
                ""
            }
        }
    }

    override fun onMetadata(metadata: Metadata) {
        PlayerLibrary
        // The formatted text is built but not passed on anywhere.
        formatMetadata(metadata, "  ")
    }
}
