/*
 * Checks an email and password, then signs in with them to get a token for a PIN reset. An
 * injected AccountValidator runs the checks and builds the error events. Only input that passes
 * every check reaches the repository.
 */
package app.pin.reset

import app.channel3.canShowText
import app.error.GVPClientException
import app.result.Result
import app.validation.AccountValidator
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.AccessToken
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pin.PinEvent

class ResetPinByUserPasswordUseCase(private val authenticationRepository: AuthenticationRepository) :
    KoinComponent {

    /**
     * Koin resolves this lazily on first use, so the validator must be registered before resetPin
     * runs.
     */
    private val resetPinHandler: AccountValidator by inject()

    private suspend fun executeLoginUserPassword(email: String, password: String): PinEvent {
        return when (val result: Result<GVPClientException, AccessToken> =
            authenticationRepository.authenticateWithPassword(email, password)) {
            is Result.Success -> {
                PinEvent.TokenReceived(result.value)
            }

            is Result.Failure -> {
                resetPinHandler.mapError(result.error)
            }
        }
    }
    suspend fun resetPin(email: String, password: String): PinEvent =
        when {
            resetPinHandler.isMailInvalid(email) -> resetPinHandler.validateMail(email)
            email.canShowText() -> resetPinHandler.emptyError()
            resetPinHandler.isPasswordEmpty(password) -> resetPinHandler.validatePassword(password)
            else -> executeLoginUserPassword(email, password)
        }
}
