/*
 * Defines a closed set of actions that each carry a flag for whether a confirmation pop-up is
 * shown. The three classes set the flag per instance, while the data objects are singletons whose
 * flag stays false.
 */
package app.catalog4

/**
 * Because the class is sealed, a when over ConfirmableAction can cover every subtype without an
 * else branch.
 */
sealed class ConfirmableAction(val showConfirmationPopUp: Boolean = false) {
    class SilentAction(showConfirmationPopUp: Boolean = false) : ConfirmableAction(showConfirmationPopUp)
    class ConfirmedAction(showConfirmationPopUp: Boolean = false) : ConfirmableAction(showConfirmationPopUp)
    class PendingAction(showConfirmationPopUp: Boolean = false) : ConfirmableAction(showConfirmationPopUp)

    /**
     * Each data object is a single shared instance.
     */
    data object Play : ConfirmableAction()
    data object Delete : ConfirmableAction()
    data object DeleteEpisode : ConfirmableAction()
    data object DeleteSeries : ConfirmableAction()
    data object Rec : ConfirmableAction()
    data object RecEpisode : ConfirmableAction()
    data object RecSeries : ConfirmableAction()
    data object Block : ConfirmableAction()
    data object UnBlock : ConfirmableAction()
    data object UnblockHomeZone : ConfirmableAction()
    data object RecordingDetail : ConfirmableAction()
}
