/*
 * Holds the challenge code and device name entered to register a trusted device. It checks both
 * with PairingValidator and, if both pass, calls RegisterPasskeyUseCase in a coroutine. Results
 * appear as LoginState values on state: validation failures are set at once, while the use-case
 * outcome is posted. Navigation is handed to StartupNavigator, whose event stream this view model
 * exposes again.
 */
package app.login

import analytics.browse.AnalyticsTracker
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.GVPClientException
import app.format.LiveEvent
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import org.koin.core.component.inject
import pairing.PairingValidator
import registration.RegisterPasskeyUseCase
import app.result.Result

class LoginChallengeCodeViewModel(
    code: String?,
    friendlyName: String?,
    private val confirmRegisterTrustedDeviceUseCase: RegisterPasskeyUseCase,
    private val navigator: StartupNavigator
) : BaseViewModel(), NavigationEventSource {

    /**
     * Resolved lazily from Koin the first time validate runs.
     */
    private val validator: PairingValidator by inject()

    private val mutableState = MutableLiveData<LoginState>()
    val state: LiveData<LoginState> = mutableState

    private val mutableCode = MutableLiveData<String?>()
    val code: LiveData<String?> = mutableCode

    private val mutableFriendlyName = MutableLiveData<String?>()
    val friendlyName: LiveData<String?> = mutableFriendlyName

    /**
     * State starts at Idle, and both fields start from the constructor arguments, which may be
     * null.
     */
    init {
        mutableState.value = LoginState.Idle
        mutableCode.value = code
        mutableFriendlyName.value = friendlyName
    }

    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> {
        return navigator.navigationEvents()
    }

    /**
     * Uses postValue so that it can run from the coroutine launched in validate, whatever thread
     * that coroutine is on.
     */
    private fun postError(exception: GVPClientException) {
        when(exception.throwableCode){
            400 -> mutableState.postValue(LoginState.Rejected)
            50 -> mutableState.postValue(LoginState.Locked)
            else -> mutableState.postValue(LoginState.GenericError)
        }
    }

    private fun postSuccess() {
        mutableState.postValue(LoginState.Success)
    }

    /**
     * Sets Dismissed through setValue, so it must be called on the main thread.
     */
    fun cancel() {
        mutableState.value = LoginState.Dismissed
    }

    fun navigateToApp(openSelector: Boolean, profile: ProfileSelector?) {
        launch {
            navigator.goToProfileSelector(openSelector, profile)
        }
    }

    fun setCode(value: String?) {
        mutableCode.value = value
    }

    fun setFriendlyName(value: String?) {
        mutableFriendlyName.value = value
    }

    /**
     * Null inputs are validated as empty strings. Both checks always run, so if both fail the
     * state ends at InvalidFriendlyName because that one is set last. The use case runs only when
     * both checks pass, and it receives the same values that were checked.
     */
    fun validate() {

        val code = mutableCode.value.orEmpty()
        val friendlyName = mutableFriendlyName.value.orEmpty()

        val validCode = validator.isValidChallengeCode(code)
                .also {
                    if (!it) {
                        mutableState.value = LoginState.InvalidCode
                    }
                }

        val validFriendlyName = validator.isValidDeviceName(friendlyName)
                .also {
                    if (!it) {
                        mutableState.value = LoginState.InvalidFriendlyName
                    }
                }

        if (validCode && validFriendlyName) {
            // Sent before the request, so it counts attempts rather than successful registrations.
            AnalyticsTracker.sendConfirmTrustedDeviceChallenge()
            launch {
                val result = confirmRegisterTrustedDeviceUseCase.registerPasskey(code, friendlyName)
                when (result) {
                    is Result.Success -> postSuccess()
                    is Result.Failure -> postError(result.value as GVPClientException)
                }

            }
        }
    }
}
