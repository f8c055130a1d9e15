/*
 * Maps recording view events to the confirmable action each one triggers, and returns null for
 * every other event. The public toFetchState extension only forwards to the private mapping.
 */
package app.livedetail

import app.catalog4.ConfirmableAction
import app.store.button.ViewEvent

private fun ViewEvent.mapToFetchState(): ConfirmableAction? {
    return when (this) {
        is ViewEvent.RecPlay -> ConfirmableAction.Play
        ViewEvent.RecDetail -> ConfirmableAction.RecordingDetail
        ViewEvent.RecBlock -> ConfirmableAction.Block
        ViewEvent.RecUnlockHomeZone -> ConfirmableAction.UnblockHomeZone
        ViewEvent.RecUnBlock -> ConfirmableAction.UnBlock
        ViewEvent.RecDelete -> ConfirmableAction.Delete
        ViewEvent.RecDeleteSeries -> ConfirmableAction.DeleteSeries
        ViewEvent.RecDeleteEpisode -> ConfirmableAction.DeleteEpisode
        ViewEvent.RecCancel -> ConfirmableAction.ConfirmedAction()
        ViewEvent.RecCancelSeries -> ConfirmableAction.SilentAction()
        ViewEvent.RecCancelEpisode -> ConfirmableAction.PendingAction()
        else -> null
    }
}

fun ViewEvent.toFetchState(): ConfirmableAction? = mapToFetchState()
