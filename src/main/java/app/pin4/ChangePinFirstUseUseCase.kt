package app.pin4

import app.error.GVPClientException
import app.user.UserManager
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import user.usecases.GetLocalUserUseCase

/**
 * Changes the PIN state on first use.
 *
 * Whatever the outcome, the user is invalidated and the local user is fetched again afterwards.
 */
class ChangePinFirstUseUseCase(
    private val userRepository: UserManager,
    private val getLocalUserUseCase: GetLocalUserUseCase,
) {

    /**
     * Executes the PIN change for first use.
     *
     * @param pinType Type of PIN being changed.
     * @param firstUse Whether this is the first use.
     * @return The result reported by the user manager.
     */
    suspend fun execute(pinType: PinType, firstUse: Boolean): Result<GVPClientException, Boolean> {
        return when(val result = userRepository.checkPinRequired(pinType, firstUse)) {
            is Result.Success -> {
                // This runs on success and on failure alike. If it throws, the check result is
                // lost and the exception propagates instead.
                finishFirstUse(userRepository)
                Result.Success(result.value)
            }
            is Result.Failure -> {
                finishFirstUse(userRepository)
                Result.Failure(result.error)
            }
        }
    }

    /**
     * The order matters here: the user is invalidated first, then the local user is fetched again,
     * as the class doc states.
     */
    suspend operator fun invoke(pinType: PinType, firstUse: Boolean) = execute(pinType, firstUse)

    private suspend fun finishFirstUse(userRepository: UserManager) {
        userRepository.invalidateUser()
        getLocalUserUseCase.fetchUser()
    }
}
