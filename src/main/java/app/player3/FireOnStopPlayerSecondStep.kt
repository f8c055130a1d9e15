package app.player3

/**
 * Stops only vodController; channelGuide is stopped by fireOnStopPlayerFirstStep.
 */
internal suspend fun PlayerViewModel.fireOnStopPlayerSecondStep() {
    vodController.onStop()
}
