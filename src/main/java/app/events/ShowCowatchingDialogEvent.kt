/*
 * Carries the pid and cwid needed to show the cowatching dialog.
 */
package app.events

data class ShowCowatchingDialogEvent(
    val pid: String,
    val cwid: String
)
