package playerstate

import androidx.annotation.StringRes

/**
 * An error for the player to show: a title resource with a text, a message resource or only itself.
 */
sealed class ErrorState {
    data class Message(@StringRes val titleRes: Int, val message: String?) : ErrorState()
    data class Content(@StringRes val titleRes: Int, @StringRes val messageRes: Int, val errorCode: String?) : ErrorState()
    data class Title(@StringRes val titleRes: Int, val errorCode: String?) : ErrorState()
}
