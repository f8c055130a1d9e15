package playerstate

/**
 * The user touched the player area.
 */
data object UserInteractionState
