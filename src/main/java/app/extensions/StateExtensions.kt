package app.extensions

/**
 * True only when a payload is present.
 */
fun PlayerSession.hasPayload(): Boolean = playableItem != null
/**
 * The "== true" comparison makes a null flag count as disabled.
 */
fun PlayerSession.isEnabled(): Boolean = enabled == true
/**
 * The session's item is loaded: it has one and the player has made it ready.
 */
fun PlayerSession.isCurrentItemLoaded(): Boolean = hasPayload() && ready
