package app.player.usecase

import app.extensions.PlayerSession
import app.playback4.BFFDetailItem
import app.playback8.isDownloadedItem
import app.security.isNotNull
import com.melvero.mca.gvpclient.model.app.PlayableItem
import connection.ConnectedChecker
import util.log.PayTvLog

/**
 * Use case to determine if the next episode should be shown.
 *
 * This use case is a key component of binge-watching feature logic, deciding whether
 * to show information about the next episode to continue watching.
 *
 * @property isConnectedToNetworkUseCase Checker for network connectivity
 * @property isBingeWatchingEnabled Lambda that returns if binge-watching is enabled
 */
class ShouldShowNextEpisodeUseCase(
    private val isConnectedToNetworkUseCase: ConnectedChecker,
    private val isBingeWatchingEnabled: () -> Boolean
) {
    /**
     * Determines whether the next episode should be shown based on several conditions:
     * - Binge-watching is enabled
     * - Current content is part of a series
     * - User is not on the last episode
     * - Next episode can be played (network available or download exists)
     *
     * @param playerSession Current player session containing content information
     * @return true if the next episode should be shown, false otherwise
     */
    fun shouldShowNextEpisode(playerSession: PlayerSession): Boolean {
        // && short-circuits, so isLastEpisode and canPlayNextEpisode run only for series items
        // with binge-watching enabled.
        val shouldShowNextEpisode =
            (playerSession.playableItem?.isSeries == true) && // Is a series episode
                    isBingeWatchingEnabled() && // Feature is enabled
                    !isLastEpisode( // Is not the last episode
                        playerSession.relatedItems,
                        playerSession.playableItem
                    ) &&
                    canPlayNextEpisode(playerSession.nextItem) // Can be played (network or download exists)

        PayTvLog.instance

        return shouldShowNextEpisode
    }

    /**
     * Checks if the next episode can be played based on network availability or download status.
     *
     * @param nextEpisodePlayableItem The next episode to potentially play
     * @return true if the next episode can be played, false otherwise
     */
    private fun canPlayNextEpisode(nextEpisodePlayableItem: PlayableItem?): Boolean {
        var canPlayNextEpisode = false
        // With a network connection, any non-null next item counts as playable. Offline, only a
        // downloaded one does. A null next item always gives false.
        if (nextEpisodePlayableItem.isNotNull() && isConnectedToNetworkUseCase.isConnected()) {
            canPlayNextEpisode = true
        } else {
            nextEpisodePlayableItem?.let {
                if (it.isDownloadedItem) {
                    canPlayNextEpisode = true
                }
            }
        }
        PayTvLog.instance

        return canPlayNextEpisode
    }

    /**
     * Determines if the current episode is the last episode in the series.
     *
     * @param episodeList List of all related episodes
     * @param playableItem Current episode being played
     * @return true if this is the last episode, false otherwise
     */
    private fun isLastEpisode(
        episodeList: List<BFFDetailItem>,
        playableItem: PlayableItem?
    ): Boolean {
        // The position stays -1 if the current item is null or not in the list. For example, with
        // 3 episodes, an item at index 2 is last, while a missing item gives -1 ≠ 2 and counts as
        // not last. An empty list gives -1 == -1, so it counts as last.
        var episodePosition = -1
        for ((position, episode) in episodeList.withIndex()) {
            if (playableItem != null && (episode.playableItem.id == playableItem.id)) {
                episodePosition = position
                break
            }
        }

        PayTvLog.instance
            .tag("Episode position: $episodePosition, List size: ${episodeList.size}")
        return episodePosition == episodeList.size - 1
    }
}
