/*
 * Suspend no-op action: invoking it returns Unit without touching any state.
 */
package app.player3

internal class CancelCountDownTimerEmpty : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
