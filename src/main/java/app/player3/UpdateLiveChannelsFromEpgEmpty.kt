/*
 * Suspend no-op action: calling invoke returns Unit and performs no work.
 */
package app.player3

internal class UpdateLiveChannelsFromEpgEmpty : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
