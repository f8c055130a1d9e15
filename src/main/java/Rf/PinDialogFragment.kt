/*
 * Shows a PIN entry dialog whose title and hint depend on the profile menu screen that opened it,
 * which is passed as a serializable argument. The confirm button sends the typed PIN to
 * CheckPinViewModel, and observeUiState maps each resulting state to a PinRequest for the listener
 * from setUiListener, usually followed by dismiss. Cancel sends Cancelled, a locked PIN sends
 * Dismissed, and a wrong PIN shows an inline error and keeps the dialog open. Depending on
 * configuration, the reset text either opens the reset-PIN flow or shows help text.
 */
package Rf

import app.security.launchAndCollect
import app.dialog.BindingDialogFragment
import app.dialog.SimpleTextWatcher
import app.ui.binding.PayTvFormBinding
import app.resources.TextParamKey
import app.resources.getString2
import app.resources.getStringWithParams
import app.channel3.findFragment
import app.channel3.openResetPin
import com.melvero.mca.go.R
import profile.ProfileMenuItem
import profile.PinRequest2 as PinRequest
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.pin2.PinStatus2
import app.pin2.CheckPinViewModel
import com.melvero.mca.gvpclient.model.type.PinType
import app.config2.GvpConfigFacade
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.navigation.NavigationDestination

class PinDialogFragment : BindingDialogFragment<PayTvFormBinding>() {

    /**
     * Obtained through Koin's viewModel delegate, so it is scoped to this fragment.
     */
    private val viewModel: CheckPinViewModel by viewModel()
    /**
     * Lazy, so the arguments are read on first access, after create has attached them.
     */
    private val parentScreenType by lazy { readParentScreenType(this) }
    /**
     * Held only in memory, so a recreated fragment has no listener until setUiListener is called
     * again; every call site uses ?. and skips the callback when it is null.
     */
    private var uiListener: ((PinRequest) -> Unit)? = null

    fun setUiListener(listener: ((PinRequest) -> Unit)?) {
        uiListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The dialog theme is forced onto the context theme before inflation so the inflated views
        // resolve its attributes.
        context?.theme?.applyStyle(R.style.Theme_ModernDialogs, true)
        return onCreateViewBinding(PayTvFormBinding.inflate(inflater, container, false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views and click listeners are set up before collection starts, so any state emission
        // finds the binding ready.
        setupView()
        observeUiState()
    }

    fun setupView() {
        setupTitles()
        setupPinInput()
        setupResetPinText()
        setupClickListeners()
    }

    private fun setupTitles() {
        // messageIds yields two ids in a fixed order: index 0 becomes the title in actionView and
        // index 1 the hint in hintView.
        messageIds
            .map { it.getString2() }
            .apply {
                binding.also {
                    it.actionView.text = this[0]
                    it.hintView.text = this[1]
                }
            }
    }

    /**
     * This is a getter, so the when is re-evaluated on each access against the lazily read screen
     * type.
     */
    private val messageIds get() = when (parentScreenType) {
        ProfileMenuItem.SELECT_PROFILE -> listOf(
            R.string.app_title_select_profile_pin,
            R.string.app_message_select_profile_pin,
        )
        ProfileMenuItem.DELETE_PROFILE -> listOf(
            R.string.app_title_delete_profile_pin,
            R.string.app_message_delete_profile_pin,
        )
        ProfileMenuItem.AGE_RATING -> listOf(
            R.string.app_title_age_rating_change_pin,
            R.string.app_message_age_rating_change_pin,
        )
        ProfileMenuItem.ACCOUNT -> listOf(
            R.string.app_title_account_pin,
            R.string.app_account_entry_valid_pin,
        )
        ProfileMenuItem.CREATE_PROFILE -> listOf(
            R.string.app_title_create_profile_pin,
            R.string.app_message_create_profile_pin,
        )
    }

    private fun setupPinInput() {
        binding.let { binding ->
            binding.labelView.isEnabled = false
            // The confirm button is enabled once at least four digits are entered
            binding.inputLayout.addTextWatcher(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A null text counts as length 0. For example, "123" leaves the button
                    // disabled and "1234" enables it.
                    binding.labelView.isEnabled = (s?.length ?: 0) >= 4
                }
            })
        }
    }

    private fun setupResetPinText() {
        binding.errorView.let { textView ->
            if (GvpConfigFacade.instance.isResetPinDisabled()) {
                // With reset disabled, the view shows the help subtitle in contrast colour and
                // gets no click listener.
                textView.text = getStringWithParams(
                    R.string.id_pin_reset_subtitle,
                    TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION,
                )
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.text_white_contrast))
            } else {
                // The dialog is dismissed before the reset flow opens, and no PinRequest is sent
                // to the listener on this path.
                textView.setOnClickListener {
                    dismiss()
                    openResetPin(activity, PinType.PARENTALCONTROL)
                }
                // OR keeps the existing paint flags and only adds the underline.
                textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    private fun setupClickListeners() {
        val binding = binding
        binding.titleView.setOnClickListener {
            // The listener receives Cancelled before the dialog closes.
            uiListener?.invoke(PinRequest.Cancelled)
            dismiss()
        }
        binding.labelView.setOnClickListener {
            // The result is not returned here; it arrives later as a state in observeUiState.
            viewModel.checkPin(binding.inputLayout.text)
        }
    }

    private fun observeUiState() {
        launchAndCollect(viewModel.state) { uiState ->
            when (uiState) {
                is PinStatus2.PinEntered -> {
                    // The verified PIN is forwarded as a parental-control request; the caller acts
                    // on it after the dialog closes.
                    uiListener?.invoke(PinRequest.Verify(uiState.pin, PinType.PARENTALCONTROL))
                    dismiss()
                }
                // The dialog stays open with an error so the user can retry.
                PinStatus2.PinCleared -> binding.inputLayout.showError(R.string.app_message_entry_error_pin.getString2())
                PinStatus2.PinLocked -> {
                    // Once the PIN is locked, the caller is told the dialog was dismissed rather
                    // than cancelled.
                    uiListener?.invoke(PinRequest.Dismissed)
                    dismiss()
                }
                // Before the first check there is nothing to show.
                PinStatus2.PinUnset -> Unit
            }
        }
    }

    /**
     * This requires arguments containing the key set by create; a missing or differently typed
     * value makes the cast fail.
     */
    private fun readParentScreenType(pinDialogFragment: PinDialogFragment): ProfileMenuItem {
        return pinDialogFragment.arguments?.getSerializable(
            "pinDialogParentScreenType",
        ) as ProfileMenuItem
    }

    companion object {

        fun create(pinDialogParentScreenType: ProfileMenuItem): PinDialogFragment {
            return PinDialogFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one readParentScreenType reads.
                    putSerializable("pinDialogParentScreenType", pinDialogParentScreenType)
                }
            }
        }

        fun show(
            fragmentManager: FragmentManager,
            pinDialogParentScreenType: ProfileMenuItem,
            onPinDialogUiListener: (PinRequest) -> Unit,
        ) {
            // A new dialog is created only when findFragment returns nothing for
            // NavigationDestination.PIN_DIALOG.
            if (fragmentManager.findFragment(NavigationDestination.PIN_DIALOG) == null) {
                create(pinDialogParentScreenType)
                    .apply { setUiListener(onPinDialogUiListener) }
                    .show(fragmentManager, "PIN_DIALOG")
            }
        }
    }
}
