/*
 * Carries what the player shows about its content as one sealed type, so a collector matches each
 * case to redraw texts and rating, the live schedule, the position or the mute flag.
 */
package playerstate

import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule

/**
 * What the player shows about the content it plays.
 */
sealed class MetadataState {
    data class Metadata(
        val title: String?,
        val subtitle: String?,
        val description: String?,
        val imageUrl: String?,
        val isLive: Boolean,
        val ageRating: AgeRating?,
    ) : MetadataState()
    /**
     * Either the schedule or the line-up item may be null.
     */
    data class Schedule(val schedule: LiveSchedule?, val lineUpItem: LineUpItem?) : MetadataState()

    /**
     * The playback position, in seconds.
     */
    data class Progress(val progress: Long) : MetadataState()
    data class Muted(val muted: Boolean) : MetadataState()
}
