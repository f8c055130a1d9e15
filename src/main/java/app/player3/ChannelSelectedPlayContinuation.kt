/*
 * Forwards the selected playable item to the channel guide for navigation.
 */
package app.player3

import app.player.events.PlayableItemSelectedEvent

internal suspend fun PlayerViewModel.channelSelectedPlayContinuation(
    event: PlayableItemSelectedEvent,
) {
    channelGuide.onPlayableNavigate(event.playableItem)
}
