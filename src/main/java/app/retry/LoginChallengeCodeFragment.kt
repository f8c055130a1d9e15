/*
 * Shows a form with two fields, a code and a device name, whose values live in a view model shared
 * with the host activity. onViewCreated sets up the toolbar, starts observing the view model's
 * LoginState and then wires the views. Every edit is written back through setCode or
 * setFriendlyName, and the submit button is enabled only while both values are non-empty. Pressing
 * submit clears the errors and calls validate. The LoginState that results comes back through the
 * observer to renderState, which marks one field as invalid or clears both.
 */
package app.retry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import app.channel3.setBottomMargin
import app.resources.getString as getStringRes
import app.ui.binding.LoginFormBinding
import app.ui.grid.BaseBindingFragment
import app.ui.toolbar.ToolbarBuilder
import app.login.LoginState
import app.login.LoginChallengeCodeViewModel
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import util.log.PayTvLog
import com.melvero.mca.go.R

class LoginChallengeCodeFragment : BaseBindingFragment<LoginFormBinding>() {

    /**
     * The view model is scoped to the activity, so the code and friendly name outlive this
     * fragment's view, and setupViews can fill the fields back in from them.
     */
    private val viewModel: LoginChallengeCodeViewModel by activityViewModel()
    
    companion object {
        fun newInstance(): LoginChallengeCodeFragment {
            return LoginChallengeCodeFragment()
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        PayTvLog.i("[ENTER]")
        val viewBinding = LoginFormBinding.inflate(inflater, container, false)
        
        // The base class takes the inflated binding, and the rest of this fragment reads it back
        // through the nullable binding property.
        return super.onCreateViewBinding(viewBinding)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.i("[ENTER]")
        super.onViewCreated(view, savedInstanceState)
        ToolbarBuilder()
            .withTitle(R.string.toolbar_title_login)
            .withActivity(activity as AppCompatActivity)
            .withColor(R.color.toolbar_both)
            .resolveAction()
            .run()
        
        // The observer is tied to the view's lifecycle, so renderState only runs while the binding
        // exists.
        viewModel.state.observe(viewLifecycleOwner, { state ->
            renderState(state)
        })
        setupViews()
    }
    
    //=================================================================================
    // private methods
    //=================================================================================
    private fun clearErrors() {
        // This undoes showCodeError and showDeviceError. Both fields get their helper text back,
        // and both bottom margins are set to 0.
        binding?.let {
            it.usernameLayout.error = ""
            it.usernameLayout.helperText = getStringRes(R.string.loginErrorCodeMessage1)
            applyCodeFieldMargin(0)
            
            it.passwordLayout.error = ""
            it.passwordLayout.helperText = getStringRes(R.string.loginErrorDeviceMessage1)
            applyDeviceFieldMargin(0)
        }
    }
    
    private fun setupViews() {
        PayTvLog.i("[ENTER]")
        
        binding?.let { binding ->
            binding.usernameLayout.apply {
                setHintTextAppearance(R.style.TextInputLayout_HintLabel)
                setHelperTextTextAppearance(R.style.TextInputLayout_HelperTextLabel)
                setColorBackgroundError(R.color.text_login_new_error)
            }
            // The text is set before the TextWatcher below is added, so this pre-fill does not
            // echo back into setCode.
            binding.usernameInput.setText(viewModel.code.value)
            // The hint is upper-case when the field already holds text, and in normal case when it
            // is empty, matching onCodeFocusChanged when the field has no focus.
            binding.usernameLayout.hint = if (binding.usernameInput.text?.length == 0) {
                getStringRes(R.string.loginCodeHint)
            } else {
                getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
            }
            binding.usernameInput.setOnFocusChangeListener { view, hasFocus ->
                onCodeFocusChanged(binding, view, hasFocus)
            }
            binding.usernameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // The current field is checked from s, and the other field from the view model.
                // For example, with friendlyName "Box" and an empty code, typing "A" enables
                // submit.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    binding.submitButton.isEnabled = s.isNotEmpty()
                            && !viewModel.friendlyName.value.isNullOrEmpty()
                }
                // Storing each edit lets the device field's watcher see the latest code through
                // viewModel.code.
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setCode(s.toString())
                }
            })
            
            // The text is set before the watcher is added, for the same reason as the code field.
            binding.passwordInput.setText(viewModel.friendlyName.value)
            binding.passwordLayout.apply {
                setColorBackgroundError(R.color.text_login_new_error)
            }
            binding.passwordLayout.hint = if (binding.passwordInput.text?.length == 0) {
                getStringRes(R.string.loginDeviceHint)
            } else {
                getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
            }
            binding.passwordInput.setOnFocusChangeListener { view, hasFocus ->
                onDeviceFocusChanged(binding, view, hasFocus)
            }
            binding.passwordInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // This mirrors the code watcher: it checks its own text s against the stored code.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    binding.submitButton.isEnabled = s.isNotEmpty()
                            && !viewModel.code.value.isNullOrEmpty()
                }
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setFriendlyName(s.toString())
                }
            })
            
            binding.submitButton.setText(getStringRes(R.string.logInfoAutoSubmit))
            binding.submitButton.setPrimaryButton(true)
            // This is the starting state. If both values are restored non-empty, submit is enabled
            // at once without any typing.
            binding.submitButton.isEnabled = !viewModel.code.value.isNullOrEmpty()
                    && !viewModel.friendlyName.value.isNullOrEmpty()
            binding.submitButton.setOnClickListener(this::onSubmitClicked)
        }
    }
    
    /**
     * Gaining focus takes focus away from the device layout. The hint is upper-case while the
     * field is focused or holds text, so "" with no focus gives the normal-case hint, and "12"
     * with no focus stays upper-case.
     */
    private fun onCodeFocusChanged(binding: LoginFormBinding, view: View, isFocused: Boolean) {
        if (isFocused) {
            binding.passwordLayout.clearFocus()
            binding.usernameLayout.hint = getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
        } else if (binding.usernameInput.text?.length == 0) {
            binding.usernameLayout.hint = getStringRes(R.string.loginCodeHint)
        } else {
            binding.usernameLayout.hint = getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
        }
    }
    
    /**
     * This is the same rule as onCodeFocusChanged, applied to the device field, and gaining focus
     * clears focus from the code layout.
     */
    private fun onDeviceFocusChanged(binding: LoginFormBinding, view: View, isFocused: Boolean) {
        if (isFocused) {
            binding.usernameLayout.clearFocus()
            binding.passwordLayout.hint = getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
        } else if (binding.passwordInput.text?.length == 0) {
            binding.passwordLayout.hint = getStringRes(R.string.loginDeviceHint)
        } else {
            binding.passwordLayout.hint = getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
        }
    }
    
    private fun onSubmitClicked(view: View) {
        // Errors are cleared before validating, so an error from an earlier attempt does not stay
        // when validate reports a different state.
        clearErrors()
        viewModel.validate()
    }
    
    /**
     * The helper text is blanked so that only the error message shows. The -10 margin stays until
     * clearErrors sets it back to 0.
     */
    private fun showCodeError() {
        binding?.apply {
            usernameLayout.helperText = ""
            usernameLayout.error = getStringRes(R.string.loginErrorCodeMessage2)
            applyCodeFieldMargin(-10)
        }
    }
    
    private fun showDeviceError() {
        binding?.apply {
            passwordLayout.helperText = ""
            passwordLayout.error = getStringRes(R.string.loginErrorDeviceMessage2)
            applyDeviceFieldMargin(-10)
        }
    }
    
    /**
     * The cast yields null when the params are not MarginLayoutParams, and that null is passed to
     * setBottomMargin as it is.
     */
    private fun applyCodeFieldMargin(height: Int) {
        binding?.let { binding ->
            (binding.usernameInput.layoutParams as? ViewGroup.MarginLayoutParams).let { layoutParams ->
                binding.usernameInput.setBottomMargin(height, layoutParams)
            }
        }
    }
    
    private fun applyDeviceFieldMargin(height: Int) {
        binding?.let { binding ->
            (binding.passwordInput.layoutParams as? ViewGroup.MarginLayoutParams).let { layoutParams ->
                binding.passwordInput.setBottomMargin(height, layoutParams)
            }
        }
    }
    
    /**
     * InvalidCode and InvalidFriendlyName each mark only their own field and leave the other field
     * as it is. Any other state is logged and clears both fields.
     */
    private fun renderState(state: LoginState) {
        binding?.apply {
            when (state) {
                is LoginState.InvalidCode -> {
                    showCodeError()
                }
                
                is LoginState.InvalidFriendlyName -> {
                    showDeviceError()
                }
                
                else -> {
                    PayTvLog.i("[state] $state")
                    clearErrors()
                }
            }
        }
    }
}
