/*
 * Decides whether playback may go ahead under parental control and returns a ParentalPinState.
 * invoke rejects a missing user and asks for first-use PIN setup unless the player is embedded or
 * setup is suppressed. Otherwise checkPinParental verifies a supplied PIN, or compares the item's
 * rating with the user's limit, or grants access. attemptCount is mutable state shared across
 * calls. It grows on each rejected PIN and is reset by a successful check, by an embedded
 * not-requestable result or by resetAttempts.
 */
package app.player.usecase

import app.error.GVPClientException
import app.format.AgeRatingUtils
import app.settings.PlaybackSettings
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType
import pinreset.isFourDigitPin
import util.log.PayTvLog

class PinParentalUseCase(
    private val ageRatingUtils: AgeRatingUtils,
    private val userRepository: UserManager
) {

    /**
     * Failed PIN entries counted across invocations of this instance; its value is passed into
     * each ParentalPin state.
     */
    private var attemptCount = 0
    
    private fun User.shouldShowFirstUsePin(): Boolean =
        isFirstUse(PinType.PARENTALCONTROL) && !PlaybackSettings.isFirstUsePinSuppressed()

    suspend operator fun invoke(
        parentalPin: String? = null,
        playableItemAgeRating: AgeRating?,
        user: User?,
        forceToShow: Boolean = false,   // Requests the pin whenever parental control is enabled, whatever the rating
        isPlayerEmbedded: Boolean = false  // For player embedded the first use pin is skipped and NotRequestable is returned instead of asking for the pin
    ): ParentalPinState {
        PayTvLog.d("[PORTAL] checkAccess(playableItemAgeRating: [$playableItemAgeRating], user: [$user], forceToShow = $forceToShow)")
        if (user == null) return ParentalPinState.ParentalPinError(PinError.CurrentUserError)
        // The first-use check runs before any PIN or rating is looked at, so a supplied PIN is
        // ignored while first-use setup is pending.
        if (!isPlayerEmbedded && user.shouldShowFirstUsePin()) return ParentalPinState.ParentalPinFirstUse
        PayTvLog.d("[PORTAL] evaluate(user: [$user], playableItemAgeRating: [$playableItemAgeRating])")
        return checkPinParental(user, parentalPin, playableItemAgeRating, forceToShow, isPlayerEmbedded)
    }

    fun resetAttempts() {
        attemptCount = 0
    }

    private suspend fun checkPinParental(
        user: User,
        pin: String?,
        playableItemAgeRating: AgeRating?,
        needToShowPin: Boolean,
        isPlayerEmbedded: Boolean
    ): ParentalPinState {
        return when {
            // A non-empty PIN takes precedence, so the rating and forceToShow are not consulted at
            // all; an empty string falls through to the rating check.
            !pin.isNullOrEmpty() -> {
                PayTvLog.d("[PORTAL] checkPin()")
                checkPin(user, pin)
            }
            playableItemAgeRating != null -> {
                PayTvLog.d("[PORTAL] checkRating(playableItemAgeRating: [$playableItemAgeRating])")
                // The user's minimumAgeRating must map to a known rating; if it does not, the
                // result is CurrentUserError instead of granting access.
                val currentUserRating = ageRatingUtils.findRatingForAge(user.minimumAgeRating) ?: return ParentalPinState.ParentalPinError(PinError.CurrentUserError)
                val pinEnabled = user.isEnabled(PinType.PARENTALCONTROL)
                // Example: with the parental PIN enabled and a user rating of age 16, an item
                // rated 18 or 16 asks for the PIN, while one rated 12 is checked straight away.
                // forceToShow asks even for the 12, but only when the PIN is enabled.
                if (pinEnabled && (needToShowPin || playableItemAgeRating.age >= currentUserRating.age)) {
                    if (isPlayerEmbedded) {
                        // The embedded player cannot ask for a PIN, so the counter starts over for
                        // the next request.
                        attemptCount = 0
                        ParentalPinState.ParentalPinNotRequestable
                    } else {
                        ParentalPinState.ParentalPin(attemptCount)
                    }
                } else {
                    PayTvLog.d("[PORTAL] ParentalPinChecked(user2: [$user])")
                    ParentalPinState.ParentalPinChecked(user)
                }
            }
            else -> {
                PayTvLog.d("[PORTAL] ParentalPinChecked(user: [$user])")
                ParentalPinState.ParentalPinChecked(user)
            }
        }
    }

    private suspend fun checkPin(user: User, pin: String): ParentalPinState =
        if (!pin.isFourDigitPin()) ParentalPinState.ParentalPin(++attemptCount).also { PayTvLog.d("[PORTAL] PIN invalid")}
        else PayTvLog.d("[PORTAL] PIN valid").let {
            try {
                checkPinRequest(user, pin)
            } catch (e: GVPClientException) {
                PayTvLog.d("[PORTAL] PIN request failed")
                ParentalPinState.ParentalPinError(PinError.GVPClientException(e))
            }
        }

    private suspend fun checkPinRequest(user: User, pin: String): ParentalPinState {
        PayTvLog.d("[PORTAL] setPin()")
        // setPin with the parental type is the call that verifies the PIN; a success clears the
        // attempt counter.
        return when (val result: Result<GVPClientException, Boolean> = userRepository.setPin(pin, PinType.PARENTALCONTROL)) {
            is Result.Success -> {
                PayTvLog.d("[PORTAL] PIN accepted [${result.value::class.java}] - Success: ${result.value.javaClass}")
                attemptCount = 0
                ParentalPinState.ParentalPinChecked(user)
            }
            is Result.Failure -> result.value.takeIf { it.isConnectionError() }
                ?.let {
                    ParentalPinState.NetworkError
                }
                ?: let {
                    attemptCount++
                    PayTvLog.d("[PORTAL] PIN error (${result.value.javaClass}) - $result")
                    ParentalPinState.ParentalPin(attemptCount, PinError.CheckPinError(result.value, ""))
                }
        }
    }


}
