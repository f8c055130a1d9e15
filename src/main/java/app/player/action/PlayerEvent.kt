/*
 * Sealed set of player events that carry no arguments, each a singleton data object.
 */
package app.player.action

sealed class PlayerEvent {
    data object OnClickPlayerArea : PlayerEvent()
    data object OnClickTVGuide : PlayerEvent()
    data object ShowLiveText : PlayerEvent()
    data object HideLiveText : PlayerEvent()
    data object AutoplayOff : PlayerEvent()
}
