package app.pin4

import app.error.GVPClientException
import app.user.UserManager
import app.result.OutcomeUtils
import app.result.Result
import com.melvero.mca.gvpclient.model.DefaultOBPinNumber
import com.melvero.mca.gvpclient.model.type.PinType

/**
 * Retrieves OB PIN default values and combines them into a PIN status.
 *
 * It requests the parental-control PIN number first and then the purchase-control PIN number.
 */
class GetDefaultOBPinsUseCase(private val userRepository: UserManager) {

    /**
     * Retrieves the default PIN number for [pinType].
     */
    private suspend fun getDefaultPin(pinType: PinType)
            : Result<GVPClientException, DefaultOBPinNumber> {
        return userRepository.getPinNumber(pinType)
    }

    /**
     * Gets parental-control and purchase-control PINs and combines them into default OB PINs.
     */
    suspend fun execute(): Result<GVPClientException, GetDefaultOBStatus> {
        // The calls run one after the other. The purchase-control PIN is requested only after the
        // parental-control request succeeds.
        val parentalPinResult = getDefaultPin(PinType.PARENTALCONTROL)
        return when (parentalPinResult) {
            is Result.Success -> {
                val parentalPin = parentalPinResult.value
                val purchasePinResult = getDefaultPin(PinType.PURCHASECONTROL)
                when (purchasePinResult) {
                    is Result.Success -> {
                        val purchasePin = purchasePinResult.value
                        // Both GetDefaultOBStatus fields accept null, and the defaultValue of each
                        // result is copied over without checks.
                        OutcomeUtils.success(GetDefaultOBStatus(parentalPin.defaultValue, purchasePin.defaultValue))
                    }
                    is Result.Failure -> {
                        // A purchase failure discards the parental PIN that was already fetched.
                        // No partial status is returned.
                        OutcomeUtils.failure(purchasePinResult.error)
                    }
                }
            }
            is Result.Failure -> {
                // When the parental request fails, the purchase PIN is never requested.
                OutcomeUtils.failure(parentalPinResult.error)
            }
        }
    }
}
