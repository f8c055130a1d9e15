/*
 * Two screen states: Loading while covers are fetched, and Empty once loading ends.
 */
package app.playlist

sealed class ScreenState {
    object Loading : ScreenState()
    object Empty : ScreenState()
}
