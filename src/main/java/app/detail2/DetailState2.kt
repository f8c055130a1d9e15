package app.detail2

import app.playback4.BFFDetailItem
import app.playback4.Send2TVInfo
import app.store.button.ButtonAction
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFSeason
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus

/**
 * Represents the different states of content details in the detail screen.
 * 
 * This sealed class encompasses all possible states that can occur when loading
 * and displaying content details, from single detail view to series with
 * season/episode hierarchies.
 */
sealed class DetailState2 {

    /**
     * Empty, but any extension declared on DetailState2.Companion depends on it, so removing it
     * breaks those extensions.
     */
    companion object 


    /**
     * Detail state for content without seasons or episodes; unlike SeriesDetail it carries no live
     * channel. As a data class, two states with equal fields compare equal.
     */
    data class SingleDetail(
        val fromLite: Boolean,
        val item: BFFItem,
        val playableItem: PlayableItem,
        val buttonActions: List<ButtonAction>,
        val homeZoneStatus: HomeZoneStatus,
        val send2tvInfo: Send2TVInfo
    ) : DetailState2()

    /**
     * Detail state for series content with seasons and episodes.
     * 
     * Holds the series item together with its seasons, the episodes of the relevant season
     * and the relevant season and episode.
     */
    data class SeriesDetail(
        val fromLite: Boolean,
        val item: BFFItem,
        val liveChannel: LiveChannel?,
        val playableItem: PlayableItem,

        val relevantEpisodeItem: BFFItem?,
        val relevantEpisodePlayableItem: PlayableItem?,

        val seasons: List<BFFSeason>,
        val relevantSeasonPid: String,
        val relevantSeasonPlayableItem: PlayableItem?,
        val episodes: List<BFFDetailItem>,
        val relevantSeasonNumber: Int,
        val relevantEpisodeNumber: Int,

        val buttonActions: List<ButtonAction>,

        val homeZoneStatus: HomeZoneStatus,
        val send2tvInfo: Send2TVInfo
    ) : DetailState2()


    /**
     * Error state containing exception information for detail loading failures.
     * 
     * Represents error conditions that prevent successful loading and display
     * of content details.
     *
     * @param error The throwable containing detailed error information
     */
        data class ErrorDataState(val error: Throwable) : DetailState2()
    }
