package app.player.usecase

import com.melvero.mca.gvpclient.model.User

/**
 * Represents the different states of parental PIN verification process.
 */
sealed class ParentalPinState {
    /** Indicates a network error occurred during verification */
    data object NetworkError : ParentalPinState()
    
    /** 
     * Indicates the first use of the parental PIN.
     */
    data object ParentalPinFirstUse : ParentalPinState()

    /**
     * Indicates that the current video cannot be deemed as requesting a PIN to be watched
     */
    data object ParentalPinNotRequestable : ParentalPinState()
    
    /**
     * Indicates that PIN verification is in progress
     * @property numAttempts The number of attempts made by the user
     * @property errorType The type of error encountered during verification, if any
     */
    data class ParentalPin(val numAttempts: Int, val errorType: PinError? = null) : ParentalPinState()
    
    /**
     * Indicates that PIN verification was successful
     * @property user The user that successfully verified their PIN
     */
    data class ParentalPinChecked(val user: User) : ParentalPinState()
    
    /** 
     * Indicates that an error occurred
     * @property errorType The type of error that occurred
     */
    data class ParentalPinError(val errorType: PinError) : ParentalPinState()
}
