/*
 * Sealed set of player error states carrying message resources and a retry flag.
 */
package app.player.action

import com.melvero.mca.go.R

sealed class ErrorState2 {
    // default subMessage is a string resource id
    data class ShowError(val message: Int, val subMessage: Int = R.string.player_error_submessage, val enableRetry: Boolean = false) : ErrorState2()
    data class ShowErrorWithRenewPlayback(val message: Int, val enableRetry: Boolean) : ErrorState2()
    /**
     * Here the message is nullable text, not a resource id.
     */
    data class ShowErrorWithDescription(val message: String?, val descriptionRes: Int) : ErrorState2()
}
