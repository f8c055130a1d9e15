/*
 * Suspend no-op action; invoking it returns Unit and changes nothing.
 */
package app.player3

internal class ScrollLiveChannelsEmpty : suspend () -> Unit {
    override suspend fun invoke() = Unit
}
