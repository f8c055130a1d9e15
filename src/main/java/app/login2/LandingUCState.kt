package app.login2

/**
 * Represents the different states of the landing use case.
 */
sealed class LandingUCState {
    /**
     * Represents the success state of the landing use case.
     * All landing images have been preloaded.
     */
    data object LandingUCStateSuccess : LandingUCState()

    /**
     * Represents the error state of the landing use case.
     * There were no images to preload or at least one preload failed.
     */
    data object LandingUCStateError : LandingUCState()
}
