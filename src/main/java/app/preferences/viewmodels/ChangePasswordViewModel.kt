/*
 * Runs a three-step password change and publishes every outcome through one state flow.
 * acceptClicked reads the current passwordMode: VALIDATE checks the current password against the
 * stored user's email, NEW_PASSWORD records the new password, and CHANGE compares the repeat entry
 * with it and then calls the change use case. Each step moves the mode forward only on success, so
 * the steps must run in that order. Errors, mismatches and results become error text,
 * wrongPassword flags or snackbar content in the state.
 */
package app.preferences.viewmodels

import com.melvero.mca.go.R
import app.result.Result
import app.resources.getString
import app.theme.graphene.GraphenePalette
import app.ui.input.Validation
import app.usecase.AuthenticateUseCase
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import registration.ChangePasswordUseCase
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog

class ChangePasswordViewModel(
    private val validateUserPasswordUseCase: AuthenticateUseCase,
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    regexList: () -> List<Validation>
) : BaseViewModel() {
    /**
     * regexList is invoked once here, so the validation list in the state is fixed for the life of
     * this view model.
     */
    private val mutableState =
        MutableStateFlow<ChangePasswordState>(ChangePasswordState(regexList = regexList()))
    val state: StateFlow<ChangePasswordState> = mutableState.asStateFlow()

    /**
     * Does nothing when there is no local user or the user has no email, so the mode stays
     * VALIDATE. On success the entered password is kept as firstPassword and the mode moves to
     * NEW_PASSWORD.
     */
    private suspend fun validatePassword(password: String) {
        getLocalUserUseCase.fetchUser()?.let { user ->
            user.email?.let {
                val result = validateUserPasswordUseCase.authenticate(it, password)
                when (result) {
                    is Result.Success -> {
                        val token = result.data
                        mutableState.update {
                            it.copy(
                                firstPassword = password,
                                passwordMode = PasswordAction.NEW_PASSWORD,
                                isLoading = true
                            )
                        }
                    }

                    is Result.Failure -> {
                        // A client error is shown as a connectivity snackbar, and the mode stays
                        // unchanged. Any other failure is reported as a wrong password.
                        if (result.data.isClientError()) {
                            mutableState.update {
                                it.copy(
                                    snackbarContent = SnackbarContent(
                                        message = getString(R.string.error_internet),
                                        isVisible = true
                                    )
                                )
                            }
                        } else {
                            mutableState.update {
                                it.copy(
                                    error = getString(R.string.error_wrong_password),
                                    wrongPassword = true
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with the stored newPassword as firstPassword and the repeat entry as password. On a
     * match, changePassword receives the state's firstPassword, which is the current password
     * saved by validatePassword, followed by the new one. A mismatch only sets the error, so the
     * mode stays CHANGE for another attempt.
     */
    private suspend fun validateSamePassword(firstPassword: String, password: String) {
        PayTvLog.i("CHANGE PASSWORD")
        if (firstPassword != password) {
            mutableState.update {
                it.copy(
                    error = getString(R.string.error_password_mismatch),
                    wrongPassword = true
                )
            }
        } else {
            val changeResult =
                changePasswordUseCase.changePassword(mutableState.value.firstPassword, password)
            when (changeResult) {
                is Result.Success -> {
                    val result = changeResult.data
                    mutableState.update {
                        it.copy(
                            snackbarContent = SnackbarContent(
                                getString(R.string.detail_password_change_successful),
                                GraphenePalette.grey4,
                                true
                            ),
                            showDialog = false
                        )
                    }
                }

                is Result.Failure -> {
                    val exception = changeResult.data
                    // A positive throwableCode appends the exception message to the failure text,
                    // for example "failed text" plus a space plus the message. A zero or negative
                    // code shows the generic error.
                    if (exception.throwableCode > 0) {
                        mutableState.update {
                            it.copy(
                                snackbarContent = SnackbarContent(
                                    message = getString(R.string.detail_password_change_failed) + " " + exception.message,
                                    isVisible = true
                                )
                            )
                        }
                    } else {
                        mutableState.update {
                            it.copy(
                                snackbarContent = SnackbarContent(
                                    message = getString(R.string.detail_password_change_error),
                                    isVisible = true
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Each click handles exactly one step, chosen from the mode at the moment the coroutine runs,
     * so the same entry is never used for two steps.
     */
    fun acceptClicked(password: String) {
        launch {
            when (mutableState.value.passwordMode) {

                PasswordAction.VALIDATE -> {
                    validatePassword(password)
                }

                PasswordAction.CHANGE -> {
                    validateSamePassword(mutableState.value.newPassword, password)
                }

                PasswordAction.NEW_PASSWORD -> {
                    mutableState.update {
                        it.copy(
                            newPassword = password,
                            passwordMode = PasswordAction.CHANGE,
                            isLoading = true
                        )
                    }
                }
            }
            // isLoading is cleared after every branch, including failures and the no-user case.
            // Any true value set above therefore lasts about 50 ms.
            delay(50)
            mutableState.update {
                it.copy(
                    isLoading = false
                )
            }
        }
    }

    /**
     * Clears only the dialog flag. The mode, the stored passwords and the error fields stay as
     * they are.
     */
    fun resetState() {
        mutableState.update {
            it.copy(
                showDialog = false
            )
        }
    }
    /**
     * Resets the error text to an empty string and clears the wrongPassword flag. The mode is left
     * unchanged, so the next entry still goes to the same step.
     */
    fun clearErrorMessage() {
        mutableState.update {
            it.copy(
                error = "",
                wrongPassword = false
            )
        }
    }
}
