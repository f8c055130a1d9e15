package playerstate

/**
 * The steps of the embedded home autoplay.
 */
sealed class AutoplayState {
    data object Stop : AutoplayState()
    data object Release : AutoplayState()
    data object Ready : AutoplayState()
    data object Loaded : AutoplayState()
}
