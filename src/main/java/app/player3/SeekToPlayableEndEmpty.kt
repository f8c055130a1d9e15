/*
 * Suspend action whose invoke does no work and simply returns Unit.
 */
package app.player3

internal class SeekToPlayableEndEmpty : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
