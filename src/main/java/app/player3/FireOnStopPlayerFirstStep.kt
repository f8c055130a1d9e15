package app.player3

/**
 * Stops only contentProvider; contentRepository is stopped by fireOnStopPlayerSecondStep.
 */
internal suspend fun PlayerViewModel.fireOnStopPlayerFirstStep() {
    contentProvider.onStop()
}
