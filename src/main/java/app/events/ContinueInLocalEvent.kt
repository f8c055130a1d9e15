package app.events

/**
 * Posted when the content sent to the TV has to go on playing in the app's own player; it carries
 * no data.
 */
class ContinueInLocalEvent
