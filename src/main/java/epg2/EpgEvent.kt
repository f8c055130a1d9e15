/*
 * One-off EPG screen signals, some carrying data: a scroll position, a message resource with an
 * error flag, or a timestamp.
 */
package epg2

import androidx.annotation.StringRes

sealed class EpgEvent {
    data object UpdateSend2TVInfo : EpgEvent()
    data object UpdateTimeTick : EpgEvent()
    data object ResetEpgGrid : EpgEvent()
    data class ScrollToPosition(val position: Int) : EpgEvent()
    data class ShowSnackBar(@StringRes val message: Int, val isError: Boolean) : EpgEvent()
    data class ShowNoSelectedTimeAvailable(val timestamp: Long) : EpgEvent()
}
