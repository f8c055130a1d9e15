/*
 * Drives the PIN reset screen. On creation it picks one of three routes from configuration flags
 * and publishes the outcome as a PinEvent in resultLiveData, which observers read. Form input
 * lives in pinFormState: login() reads it, and handleResult() maps the latest event back onto that
 * form's error and helper fields, or stores a received token. Every event is written through
 * resultLiveData.value, which LiveData only allows on the main thread. Dialog-parent behaviour is
 * handed off entirely to the given PinDialogParentDelegate.
 */
package pin.reset

import analytics.browse.AnalyticsTracker
import androidx.lifecycle.MutableLiveData
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.type.PinType
import app.config2.GvpConfigFacade
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.inject
import pin.PinEvent
import pin.state.PinDialogParentDelegate
import app.pinscreen.PinScreenViewModel
import app.pin.reset.ResetPinByMailUseCase
import app.pin.reset.ResetPinByUserPasswordUseCase
import app.user.UserManager
import app.viewmodel2.BaseViewModel

class ResetPinViewModel(
    private val pinType: Int,
    private val isLogicOidcAuth: () -> Boolean,
    pinDialogFragmentParentViewModelDelegate: PinDialogParentDelegate,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope), PinDialogParentDelegate by pinDialogFragmentParentViewModelDelegate {

    private val resetRepository by inject<ResetPinByMailUseCase>()
    private val loginRepository by inject<ResetPinByUserPasswordUseCase>()
    /**
     * Set only by setAccessToken, which stores the last token passed to it.
     */
    private var accessToken: AccessToken? = null

    /**
     * Read once at construction from the cached user and may be null. It feeds both pinFormState
     * and the platform check in navigateToLoginFragment.
     */
    var user: User? = scope.get<UserManager>().getCachedUser()
        private set

    /**
     * Built once from the user and pin type, and later carries the error and helper texts that
     * handleResult writes.
     */
    var pinFormState = PinScreenViewModel(user, PinType.fromInt(pinType))
        private set

    var resultLiveData = MutableLiveData<PinEvent>()
        private set

    /**
     * Must stay below the property declarations: initializers run in order, and startResetFlow
     * writes to resultLiveData. The analytics call runs after the flow starts; for the email
     * route, the result arrives later from a coroutine.
     */
    init {
        startResetFlow()
        AnalyticsTracker.sendResetPin(PinType.fromInt(pinType))
    }

    private fun startResetFlow() {
        // Email reset takes precedence. With both flags on, only resetPinByEmail runs; with both
        // off, the call-center event is posted.
        when {
            GvpConfigFacade.isResetByEmailEnabled() -> resetPinByEmail()
            GvpConfigFacade.isPinNavigationEnabled() -> emitPinNavigation()
            else -> emitLoginRedirect()
        }
    }

    /**
     * Reads back whatever login() just posted. Only reset errors, change errors and tokens touch
     * state; every other event is ignored.
     */
    private fun handleResult() {
        val result = resultLiveData.value
        // For TokenReceived, setAccessToken posts a new TokenReceived event, so observers receive
        // that event type twice.
        when (result) {
            is PinEvent.ResetPinError -> pinFormState.pinError.value = result.errorMsg
            is PinEvent.ChangePinError -> pinFormState.pinHelper.value = result.errorMsg
            is PinEvent.TokenReceived -> setAccessToken(result.accessToken)
            else -> Unit
        }
    }

    private fun emitLoginRedirect() {
        resultLiveData.value = PinEvent.ChangePinByCallCenter
    }

    private fun emitPinNavigation() {
        resultLiveData.value = PinEvent.ResetPinByCredentials
    }

    private fun resetPinByEmail() {
        launchOnMain {
            resultLiveData.value = resetRepository.changePinByMail(pinType)
        }
    }

    /**
     * Missing form values become empty strings. Errors are cleared after the result is posted but
     * before handleResult, so only the new error stays visible.
     */
    fun login() {
        launchOnMain {
            val email = pinFormState.email.value ?: ""
            val pin = pinFormState.pinMessage.value ?: ""
            resultLiveData.value = loginRepository.resetPin(email, pin)
            pinFormState.clearErrors()
            handleResult()
        }
    }

    fun navigateToLoginFragment() {
        launchOnMain {
            when {
                // The lambda is evaluated on each call, so the OIDC decision reflects the current
                // state, not the state at construction.
                isLogicOidcAuth() -> {
                    // True only when platformId equals "70"; a null user gives false.
                    val isSecondPartition = user?.platformId == "70"
                    resultLiveData.value = PinEvent.SecondPartitionChanged(isSecondPartition)
                }

                else -> resultLiveData.value = PinEvent.ResetPinByUserPassword
            }
        }
    }

    /**
     * Same routing as startResetFlow without the email branch, so resuming never starts another
     * email reset.
     */
    fun onResumeRoute() {
        when {
            GvpConfigFacade.isPinNavigationEnabled() -> emitPinNavigation()
            else -> emitLoginRedirect()
        }
    }

    fun showError(errorMsg: String) {
        resultLiveData.value = PinEvent.LoginError(errorMsg)
    }

    /**
     * Stores the token and publishes it as an event. handleResult also calls this for
     * TokenReceived results.
     */
    fun setAccessToken(accessToken: AccessToken) {
        this.accessToken = accessToken
        resultLiveData.value = PinEvent.TokenReceived(accessToken)
    }
}
