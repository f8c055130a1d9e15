package heartbeat

/**
 * EventBus event posted by PlaybackEvents; it carries no data.
 */
class PlaybackRetryEvent
