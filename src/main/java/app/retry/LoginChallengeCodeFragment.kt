package app.retry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import app.channel3.setBottomMargin
import app.resources.getStringRes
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
     * Shared with the activity, so the typed code and device name survive this fragment being
     * recreated and are put back into the fields in setupViews.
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
            .build()
        
        // Tied to the view lifecycle so the observer goes away with the view. Delivery waits until
        // the view is started, after setupViews has run.
        viewModel.state.observe(viewLifecycleOwner, { state ->
            renderState(state)
        })
        setupViews()
    }
    
    //=================================================================================
    // private methods
    //=================================================================================
    private fun clearErrors() {
        // binding is null once the view is gone, and then nothing is changed.
        binding?.let {
            it.c.error = ""
            it.c.helperText = getStringRes(R.string.loginErrorCodeMessage1)
            applyCodeFieldMargin(0)
            
            it.d.error = ""
            it.d.helperText = getStringRes(R.string.loginErrorDeviceMessage1)
            applyDeviceFieldMargin(0)
        }
    }
    
    private fun setupViews() {
        PayTvLog.i("[ENTER]")
        
        binding?.let { binding ->
            binding.c.apply {
                setHintTextAppearance(R.style.TextInputLayout_HintLabel)
                setHelperTextTextAppearance(R.style.TextInputLayout_HelperTextLabel)
                setColorBackgroundError(R.color.text_login_new_error)
            }
            // The saved values are written before the text watchers below are attached, so
            // restoring them does not echo back into setCode or setFriendlyName.
            binding.e.setText(viewModel.code.value)
            // The hint is upper-cased while the field holds text and left as is when empty.
            // Locale.ROOT keeps the result the same on every device locale.
            binding.c.hint = if (binding.e.text?.length == 0) {
                getStringRes(R.string.loginCodeHint)
            } else {
                getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
            }
            binding.e.setOnFocusChangeListener { view, hasFocus ->
                onCodeFocusChanged(binding, view, hasFocus)
            }
            binding.e.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // The other field is read from the view model because its afterTextChanged
                    // mirrors it there. This field's own text comes from s, since onTextChanged
                    // runs before afterTextChanged stores it.
                    binding.b.isEnabled = s.isNotEmpty()
                            && !viewModel.friendlyName.value.isNullOrEmpty()
                }
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setCode(s.toString())
                }
            })
            
            binding.f.setText(viewModel.friendlyName.value)
            binding.d.apply {
                setColorBackgroundError(R.color.text_login_new_error)
            }
            binding.d.hint = if (binding.f.text?.length == 0) {
                getStringRes(R.string.loginDeviceHint)
            } else {
                getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
            }
            binding.f.setOnFocusChangeListener { view, hasFocus ->
                onDeviceFocusChanged(binding, view, hasFocus)
            }
            binding.f.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    binding.b.isEnabled = s.isNotEmpty()
                            && !viewModel.code.value.isNullOrEmpty()
                }
                override fun afterTextChanged(s: Editable?) {
                    viewModel.setFriendlyName(s.toString())
                }
            })
            
            binding.b.text = getStringRes(R.string.logInfoAutoSubmit)
            binding.b.setPrimaryButton(true)
            // The watchers have not fired yet, so the initial button state comes from the restored
            // view model values. The button needs both fields non-empty.
            binding.b.isEnabled = !viewModel.code.value.isNullOrEmpty()
                    && !viewModel.friendlyName.value.isNullOrEmpty()
            binding.b.setOnClickListener(this::onSubmitClicked)
        }
    }
    
    private fun onCodeFocusChanged(binding: LoginFormBinding, view: View, isFocused: Boolean) {
        if (isFocused) {
            // Clears focus from the other field, so the focus change handlers keep at most one
            // field in the focused state.
            binding.d.clearFocus()
            binding.c.hint = getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
        } else if (binding.e.text?.length == 0) {
            binding.c.hint = getStringRes(R.string.loginCodeHint)
        } else {
            binding.c.hint = getStringRes(R.string.loginCodeHint).uppercase(Locale.ROOT)
        }
    }
    
    private fun onDeviceFocusChanged(binding: LoginFormBinding, view: View, isFocused: Boolean) {
        if (isFocused) {
            binding.c.clearFocus()
            binding.d.hint = getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
        } else if (binding.f.text?.length == 0) {
            binding.d.hint = getStringRes(R.string.loginDeviceHint)
        } else {
            binding.d.hint = getStringRes(R.string.loginDeviceHint).uppercase(Locale.ROOT)
        }
    }
    
    private fun onSubmitClicked(view: View) {
        // Old errors are cleared first. Validation results come back through the state observer,
        // which may set an error again.
        clearErrors()
        viewModel.validate()
    }
    
    private fun showCodeError() {
        binding?.apply {
            c.helperText = ""
            c.error = getStringRes(R.string.loginErrorCodeMessage2)
            // Shifts the bottom margin by -10 while an error shows. clearErrors sets it back to 0.
            applyCodeFieldMargin(-10)
        }
    }
    
    private fun showDeviceError() {
        binding?.apply {
            d.helperText = ""
            d.error = getStringRes(R.string.loginErrorDeviceMessage2)
            applyDeviceFieldMargin(-10)
        }
    }
    
    private fun applyCodeFieldMargin(height: Int) {
        binding?.let { binding ->
            (binding.e.layoutParams as? ViewGroup.MarginLayoutParams).let { layoutParams ->
                binding.e.setBottomMargin(height, layoutParams)
            }
        }
    }
    
    private fun applyDeviceFieldMargin(height: Int) {
        binding?.let { binding ->
            (binding.f.layoutParams as? ViewGroup.MarginLayoutParams).let { layoutParams ->
                binding.f.setBottomMargin(height, layoutParams)
            }
        }
    }
    
    /**
     * Only the two invalid states show an error. Every other state is logged and removes both
     * errors.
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
