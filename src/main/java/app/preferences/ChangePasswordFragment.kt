/*
 * Shows a password-change dialog as a Compose view that renders ChangePasswordViewModel state. The
 * alert sends accept, dismiss and error-clearing actions back to the view model. The fragment
 * closes itself when the state marks the dialog as hidden, or after it shows a snackbar message.
 * State is collected only while the view lifecycle is at least started, and the composition is
 * disposed when the view detaches from its window.
 */
package app.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.SideEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.channel3.showSnackbarText
import app.dialog.KoinDialogFragment
import app.preferences.viewmodels.ChangePasswordViewModel
import app.resources.getString as localizedString
import app.theme.errorColor
import app.theme.graphene.GraphenePalette
import alert.showAlert
import theme2.PayTvTheme
import com.melvero.mca.go.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Instances are normally created through Factory.create().
 */
class ChangePasswordFragment : KoinDialogFragment() {

    private val viewModel: ChangePasswordViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Disposing on window detach or pool release ties the composition's lifetime to
                // this dialog's view.
                setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool
                )
                PayTvTheme {
                    val state by viewModel.state.collectAsStateWithLifecycle()

                    // Dismissing from the alert both closes the fragment and resets the view model
                    // state, so the stored values do not persist after closing.
                    showAlert(
                        state.resetValue,
                        localizedString(R.string.CHANGE_PASSWORD_PIN),
                        state.passwordMode.description,
                        state.passwordMode,
                        state.regexList,
                        { viewModel.acceptClicked(it) },
                        { dismiss(); viewModel.resetState() },
                        state.error,
                        state.wrongPassword,
                        state.showDialog,
                        state.passwordMode.label,
                        { viewModel.clearErrorMessage() }
                    )

                    // This runs after every recomposition, so any state with showDialog false closes
                    // the fragment (outside the composition, which the dialog's closing disposes).
                    if (!state.showDialog) SideEffect { dismiss() }

                    // The message counts as an error when its color, drawn over `errorColor`,
                    // equals the palette's error color; any other color shows a normal snackbar.
                    state.snackbarContent.run {
                        if (isVisible) {
                            showSnackbarText(
                                message = message,
                                isError = color.compositeOver(errorColor) == GraphenePalette.error
                            )
                            // Once a message is visible, the dialog closes and the state resets
                            // after the composition is applied, so the snackbar appears once for
                            // this state.
                            SideEffect { dismiss(); viewModel.resetState() }
                        }
                    }
                }
            }
        }
    }

    companion object Factory {
        /**
         * Returns a fresh instance with no arguments; all content comes from the view model.
         */
        fun create() = ChangePasswordFragment()
    }
}
