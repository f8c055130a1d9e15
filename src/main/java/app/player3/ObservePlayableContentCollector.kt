package app.player3

import kotlin.jvm.internal.Ref

/**
 * Collects home zone and location access states for the player.
 */
internal class ObservePlayableContentCollector(
    private val playerViewModel: PlayerViewModel,
    private val handled: Ref.BooleanRef,
) {
    /**
     * Suspends for as long as the location flow keeps emitting, reusing one collector and flag.
     */
    suspend operator fun invoke() {
        playerViewModel.locationAccessSource
            .homeZoneAndLocationAccessState
            .collect(HomeZoneStateCollector(playerViewModel, handled = handled))
    }
}
