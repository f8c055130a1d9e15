package app.player3

import app.player.usecase.PinError
import app.player.usecase.PinError.CheckPinError
import app.player.usecase.PinError.CurrentUserError
import app.player.usecase.PinError.GVPClientException
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType

/**
 * Handles a failed parental PIN check: PIN and client errors are reported to analytics,
 * a missing current user is forwarded to the player control.
 */
internal class ParentalPinErrorLambda(
    private val error: PinError,
    private val viewModel: PlayerViewModel
) {
    suspend operator fun invoke() {
        when (this.error) {
            is CheckPinError -> {
                val exception = this.error.exception
                val requestName = this.error.requestName
                // A null exception is reported as the text "null" in both the code and the
                // message.
                this.viewModel.analytics.addEvent(
                    AnalyticsEventType.PLAYER_ERROR_GVP,
                    exception?.throwableCode.toString(),
                    "$requestName : ${exception?.message}"
                )
                // Only the PIN check path records the end of the PIN dialog.
                this.viewModel.analytics.addEvent(
                    PlayerPerformanceEventType.DIALOG_PIN_END
                )
            }
            // No analytics event here; the VOD controller's onError handles the missing user.
            CurrentUserError -> {
                this.viewModel.vodController.onError()
            }
            is GVPClientException -> {
                val exception = this.error.exception
                // Same GVP error event as above, tagged PlayOnPin instead of the request name.
                this.viewModel.analytics.addEvent(
                    AnalyticsEventType.PLAYER_ERROR_GVP,
                    exception?.throwableCode.toString(),
                    "PlayOnPin: ${exception?.message}"
                )
            }
        }
    }
}
