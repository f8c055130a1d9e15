package app.player3

/**
 * Stops only contentRepository; contentProvider is stopped by fireOnStopPlayerFirstStep.
 */
internal suspend fun PlayerViewModel.fireOnStopPlayerSecondStep() {
    contentRepository.onStop()
}
