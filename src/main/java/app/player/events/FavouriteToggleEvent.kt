package app.player.events

/**
 * EventBus event posted by PlaybackEvents; it carries no data.
 */
class FavouriteToggleEvent
