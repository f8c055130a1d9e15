package app.player3

/**
 * Stops only channelGuide; vodController is stopped by fireOnStopPlayerSecondStep.
 */
internal suspend fun PlayerViewModel.fireOnStopPlayerFirstStep() {
    channelGuide.onStop()
}
