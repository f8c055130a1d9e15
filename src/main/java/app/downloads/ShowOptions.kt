package app.downloads

/**
 * The downloads screen shows its options.
 */
data object ShowOptions : D2PEvent
