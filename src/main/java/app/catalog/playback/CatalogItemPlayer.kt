package app.catalog.playback

import app.analytics2.Breadcrumb
import app.config2.GvpConfigFacade
import app.playback9.LivePlayableItemBuilder
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.getContentOnTime
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toLiveSchedule
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import navigation.PlaybackLauncher
import usecase.playlive.PlayLiveUseCase

/**
 * Handles playback of GenericCatalogItem from various sources.
 * Manages playback of regular movies, live schedules, and live channels.
 */
class CatalogItemPlayer(
    private val playLiveUseCase: PlayLiveUseCase
) {

    /**
     * Plays a catalog item (handles different types automatically).
     *
     * @param genericCatalogItem The catalog item to play
     * @param breadcrumb User interaction context
     */
    suspend fun playItem(genericCatalogItem: GenericCatalogItem, breadcrumb: Breadcrumb) {
        // Set before branching, so every path marks the breadcrumb as direct play, even when
        // nothing ends up launched.
        breadcrumb.playbackOrigin = PlaybackOrigin.DIRECT_PLAY

        when {
            // Schedule type is checked before live channel, so an item flagged as both plays its
            // own schedule rather than the one currently airing.
            genericCatalogItem.isLiveScheduleType() -> {
                // Handle live schedule playback
                val channel = genericCatalogItem.liveChannel
                val schedule = genericCatalogItem.toLiveSchedule()

                log(channel)
                log(schedule)

                // A missing channel is passed as id -1 with a null channel, so the builder always
                // receives an id.
                val playable = LivePlayableItemBuilder()
                    .setChannel(channel?.id ?: -1, channel)
                    .setLiveSchedule(schedule)
                    .setBreadcrumb(breadcrumb)
                    .build()

                playLiveUseCase.playLive(playable)
            }
            genericCatalogItem.isLiveChannelType() -> {
                // Handle live channel playback (without specific schedule)
                val schedule = genericCatalogItem.liveSchedules.getContentOnTime(GvpConfigFacade.currentTime())
                log(schedule)

                // Only the item's own id identifies the channel here; the schedule is whichever
                // one airs at the configured current time.
                val playable = LivePlayableItemBuilder()
                    .setChannel(genericCatalogItem.id)
                    .setLiveSchedule(schedule)
                    .setBreadcrumb(breadcrumb)
                    .build()

                playLiveUseCase.playLive(playable)
            }
            else -> {
                // Handle regular item playback
                val playable = genericCatalogItem.playableItem
                // Items without a playable are skipped silently, with no error reported.
                if (playable != null) {
                    // clearPlaylist = false leaves any existing playlist in place.
                    PlaybackLauncher.launch(
                        item = playable,
                        mediaType = MediaType.MOVIE,
                        disableLaunch = false,
                        breadcrumb = breadcrumb
                    )
                }
            }
        }
    }

    /**
     * Plays the trailer for a catalog item.
     *
     * @param genericCatalogItem The catalog item
     * @param breadcrumb User interaction context
     */
    fun playTrailer(genericCatalogItem: GenericCatalogItem, breadcrumb: Breadcrumb) {
        // Launches the item's main playable with TRAILER media type; nothing happens when the item
        // has no playable.
        breadcrumb.playbackOrigin = PlaybackOrigin.DIRECT_PLAY

        val playable = genericCatalogItem.playableItem
        if (playable != null) {
            PlaybackLauncher.launch(
                item = playable,
                mediaType = MediaType.TRAILER,
                disableLaunch = false,
                breadcrumb = breadcrumb
            )
        }
    }
}
