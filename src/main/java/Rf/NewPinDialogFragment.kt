/*
 * Shows a dialog where the user enters and confirms a new PIN, then enables, changes or resets it
 * through NewPinViewModel. Each keystroke in either field sends both values to checkPinInput. The
 * view model's state stream comes back into renderUiState, which toggles the submit button, shows
 * field errors or reports the outcome. Outcomes reach the caller as a ProfileAction through
 * uiListener followed by dismiss, or through an alert whose OK button finishes the host activity.
 * The arguments set in newInstance (old PIN, access token, pin type) choose the warning text and
 * which view model call the submit button makes.
 */
package Rf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.alert.AlertHelper
import app.channel3.findFragment
import app.channel3.makeGone
import app.channel3.makeVisible
import app.dialog.BindingDialogFragment
import app.dialog.SimpleTextWatcher
import app.navigation.NavigationDestination
import app.pin2.NewPinViewModel
import app.pin2.PinDialogState
import app.resources.getString as localizedString
import app.security.launchAndCollect
import app.security.isNotEmpty
import app.security.isNotNull
import app.ui.binding.PayTVFormBinding
import app.validation.AccountValidator
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import profile.ProfileAction
import util.log.PayTvLog

class NewPinDialogFragment : BindingDialogFragment<PayTVFormBinding>() {
    private val viewModel: NewPinViewModel by viewModel()
    private val pinStrings: AccountValidator by inject()
    /**
     * Held in a plain field rather than in the arguments bundle, so every call goes through a
     * null-safe invoke.
     */
    private var uiListener: ((ProfileAction) -> Unit)? = null

    /**
     * Submit stays disabled until the view model emits Loading2. Old errors are cleared first so
     * that a message from the previous keystroke does not remain. The new PIN is passed first and
     * the confirmation second.
     */
    private fun submitPin() {
        setSubmitEnabled(false)
        clearPinErrors()
        viewModel.checkPinInput(binding.inputLayout2.text, binding.inputLayout1.text)
    }

    private fun clearPinErrors() {
        clearNewPinError()
        clearConfirmPinError()
    }

    /**
     * Undoes the vertical padding that PinRejected adds, so the field returns to its normal
     * spacing.
     */
    private fun clearNewPinError() {
        binding.inputLayout2.apply {
            setPadding(0, 0, 0, 0)
            clearError()
        }
    }

    private fun clearConfirmPinError() {
        binding.inputLayout1.clearError()
    }

    private fun showConfirmPinError(errorMessage: String?) {
        binding.inputLayout1.showError(errorMessage.orEmpty())
    }

    private fun showNewPinError(errorMessage: String?) {
        binding.inputLayout2.showError(errorMessage.orEmpty())
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        binding.textView3.isEnabled = enabled
    }

    /**
     * Rebuilt from the integer stored under ARG_PIN_TYPE on every access.
     */
    private val pinType: PinType
        get() = PinType.fromInt(pinTypeArgument)

    /**
     * Maps each state to one UI effect. Most branches touch only a single field or the submit
     * button.
     */
    private fun renderUiState(uiState: PinDialogState) {
        PayTvLog.t { "State ${uiState}" }
        when (uiState) {
            PinDialogState.NoError -> {
                clearConfirmPinError()
            }

            PinDialogState.EmptyPin -> {
                clearNewPinError()
            }

            PinDialogState.Disabled2 -> {
                // Whether an old PIN argument exists decides the message. newInstance with an
                // oldPin gives pin_disabled_success, and a null oldPin gives
                // parental_control_disabled_success.
                val messageResource = if (arguments?.getString(ARG_OLD_PIN) != null) {
                    R.string.pin_disabled_success
                } else {
                    R.string.parental_control_disabled_success
                }
                uiListener?.invoke(
                    ProfileAction.ShowMessage(
                        messageResource
                    )
                )
                dismiss()
            }

            PinDialogState.Success -> {
                // Shown only while the fragment is attached to an activity. OK closes the whole
                // host activity, not just this dialog.
                activity?.let { activity ->
                    AlertHelper.showTextButtonDialog(
                        activity = activity,
                        title = pinStrings.formatPinMessage(
                            R.string.pin_enabled_success_title,
                            pinType
                        ),
                        message = pinStrings.formatPinMessage(
                            R.string.pin_enabled_success,
                            pinType
                        ),
                        positiveButton = localizedString(R.string.ok),
                        positiveListener = { _, _ -> finishActivityOnNegative() },
                        "",
                        null,
                        false,
                        null
                    )
                }
            }

            is PinDialogState.ErrorMessage -> {
                // Not cancelable, so the user has to press OK, and OK finishes the activity. A
                // null message is shown as empty text.
                AlertHelper.showMessageDialog(
                    activity = activity,
                    title = R.string.number_verification_failed,
                    message = uiState.message ?: "",
                    positiveButton = R.string.ok,
                    listener = { _, _ -> finishActivityOnDismiss() },
                    cancelable = false
                )
            }

            PinDialogState.PinRejected -> {
                // Submit remains disabled until the next edit runs validation again.
                setSubmitEnabled(false)
                showNewPinError(localizedString(R.string.parental_pin_incorrect))
                binding.inputLayout2.apply {
                    // The padding makes room for the error text. clearNewPinError sets it back to
                    // zero.
                    setPadding(0, 10, 0, 10)
                }
            }

            PinDialogState.PinChanged -> {
                uiListener?.invoke(ProfileAction.Dismiss)
                dismiss()
            }

            PinDialogState.Loading2 -> {
                // This is the only state that re-enables submit after submitPin has disabled it.
                setSubmitEnabled(true)
            }

            is PinDialogState.InvalidPinLength -> {
                showNewPinError(uiState.message)
            }

            is PinDialogState.PinMismatch -> {
                showConfirmPinError(uiState.message)
            }

            PinDialogState.PinRejectedInvalidCredetials -> {
                // Invalid credentials return control to the caller as Confirm instead of showing a
                // field error.
                uiListener?.invoke(ProfileAction.Confirm)
                dismiss()
            }

            is PinDialogState.ValidationEnabled -> {
                // When true, the description in textView2 is swapped for the enter_new_pin_href
                // text in textView4. When false, nothing changes.
                if (uiState.isEnabled) {
                    binding.textView2.makeGone()
                    binding.textView4.setText(
                        pinStrings.formatPinMessage(
                            R.string.enter_new_pin_href,
                            pinType
                        )
                    )
                    binding.textView4.makeVisible()
                }
            }
        }
    }

    /**
     * Bundle.getInt returns 0 when the key is absent. The value is null only when there is no
     * arguments bundle.
     */
    private val pinTypeArgument: Int?
        get() = arguments?.getInt(ARG_PIN_TYPE)

    private fun setupViews() {
        val pinType = pinType
        PayTvLog.t { pinType.toString() }
        // Either an old PIN or an access token means an existing PIN is being replaced, so both
        // cases get change_pin_warn.
        binding.textView5.text =
            if (arguments?.getString(ARG_OLD_PIN)?.isNotEmpty() == true) {
                pinStrings.formatPinMessage(R.string.change_pin_warn, pinType)
            } else if (arguments?.getSerializable(ARG_ACCESS_TOKEN).isNotNull()) {
                pinStrings.formatPinMessage(R.string.change_pin_warn, pinType)
            } else {
                pinStrings.formatPinMessage(R.string.pin_enabled_generic_warn, pinType)
            }
        binding.textView2.setText(
            pinStrings.formatPinMessage(
                R.string.boot_method_desc,
                pinType
            )
        )
        // One watcher is shared by both fields, so an edit to either one revalidates the pair
        // together.
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                submitPin()
            }
        }
        binding.inputLayout2.apply {
            setHint(R.string.hint_new_pin)
            addTextWatcher(watcher)
        }
        binding.inputLayout1.apply {
            setHint(R.string.confirm_new_pin)
            addTextWatcher(watcher)
        }
        // An access token takes precedence over an old PIN. With a token, resetPinWithCredentials
        // is called. With no token and a null or empty old PIN, enablePin is called. Otherwise
        // changePin is called.
        binding.textView3.setOnClickListener {
            val oldPin = arguments?.getString(ARG_OLD_PIN)
            // The nullable cast gives null when the bundle held a null token.
            val accessToken = arguments?.getSerializable(ARG_ACCESS_TOKEN) as AccessToken?

            if (accessToken.isNotNull() ) {
                // Handle reset PIN when credentials are supplied
                viewModel.resetPinWithCredentials(
                    pin = binding.inputLayout2.text,
                    pinType = pinType,
                    accessToken = accessToken
                )
            } else if (oldPin.isNullOrEmpty()) {
                // Only the new PIN is sent, because there is no old one to verify.
                viewModel.enablePin(binding.inputLayout2.text)
            } else {
                viewModel.changePin(oldPin, binding.inputLayout2.text)
            }
        }
        binding.textView1.setOnClickListener {
            // The caller is told before dismiss, so it can react while this dialog is still
            // attached.
            uiListener?.invoke(ProfileAction.Back)
            dismiss()
        }

    }

    private fun observeViewModel() {
        // Each state the view model emits is logged and then rendered in the order it arrives.
        launchAndCollect(viewModel.state) { uiState ->
            PayTvLog.t { uiState::class.java.toString() }
            renderUiState(uiState)
        }
    }

    private fun finishActivityOnDismiss() {

        // Close the host activity
        activity?.finish()
    }

    private fun finishActivityOnNegative() {
        // Close the host activity
        activity?.finish()
    }

    /**
     * Bundle keys shared by newInstance and every argument read in this class.
     */
    companion object {
        private const val ARG_OLD_PIN = "oldPin"
        private const val ARG_ACCESS_TOKEN = "accessToken"
        private const val ARG_PIN_TYPE = "pinType"
        fun newInstance(
            oldPin: String?,
            accessToken: AccessToken?,
            pinType: PinType
        ): NewPinDialogFragment = NewPinDialogFragment().apply {
            // A null oldPin or accessToken is stored as null, so later reads return null and take
            // the no-PIN or no-token branches.
            arguments = Bundle().apply {
                putString(ARG_OLD_PIN, oldPin)
                putSerializable(ARG_ACCESS_TOKEN, accessToken)
                // Stored as the enum's integer value and turned back into a PinType through
                // pinTypeArgument.
                putInt(ARG_PIN_TYPE, pinType.value)
            }
        }


        fun show(
            fragmentManager: FragmentManager,
            oldPin: String? = null,
            accessToken: AccessToken? = null,
            pinType: PinType,
            onNewPinDialogUiListener: (ProfileAction) -> Unit
        ) {
            // Show the dialog only if one is not already present
            val dialog = NewPinDialogFragment.newInstance(oldPin, accessToken, pinType)
            // Guards against stacking duplicate dialogs. The new instance is already built, but it
            // is simply dropped when a fragment is found, and only a dialog that is actually shown
            // gets the listener.
            if (fragmentManager.findFragment(NavigationDestination.NEW_PIN_DIALOG) == null) {
                PayTvLog.t { "Showing NEW_PIN_DIALOG via in line parameter" }
                dialog.setUiListener(onNewPinDialogUiListener)
                dialog.show(fragmentManager, "NEW_PIN_DIALOG")
            }
        }
    }

    /**
     * Replaces any earlier listener. Only one callback is kept at a time.
     */
    fun setUiListener(onNewPinDialogUiListener: (ProfileAction) -> Unit) {
        this.uiListener = onNewPinDialogUiListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated binding is handed to the base class, which returns its root view.
        return onCreateViewBinding(PayTVFormBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views and click handlers are set up before observation starts, so the first state
        // emitted already finds them bound.
        setupViews()
        observeViewModel()
    }
}
