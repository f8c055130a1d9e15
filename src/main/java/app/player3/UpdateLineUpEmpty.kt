/*
 * Suspend no-op action: each invocation returns Unit with no side effects.
 */
package app.player3

internal class UpdateLineUpEmpty : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
