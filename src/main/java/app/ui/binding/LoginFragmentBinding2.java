/*
 * Binds the reset-PIN login form to a ResetPinViewModel through Android data binding. The
 * constructor maps 15 views, attaches the included toolbar binding and calls invalidateAll();
 * executeBindings() then copies form-state live data into the inputs and error layouts. Each
 * observed LiveData has a slot whose change sets one dirty bit, setPresenter() sets 0x10 and
 * invalidateAll() sets 0x20. executeBindings() takes and clears these bits under the lock and
 * re-reads only the values whose masks they hit. Edits flow back through two inverse listeners,
 * and the login button calls the presenter's login().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.format.TextInputKt;
import app.pinscreen.PinScreenViewModel;
import callback.ClickCallback;
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;
import pin.reset.ResetPinViewModel;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.melvero.mca.go.R;

public class LoginFragmentBinding2 extends LoginFormBinding3 implements ClickCallback.Listener {

    /**
     * Fifteen slots hold the views found by mapBindings(), with slot 0 holding the root layout.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(15);
    private static final SparseIntArray viewIdsMap;

    static {
        // The widget_toolbar include lies inside the view in slot 0. Its binding lands in slot 6,
        // which the constructor reads as toolbarBinding.
        INCLUDES.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{6}, new int[]{R.layout.widget_toolbar});
        // Views with an id but no bound expression get slots 7 to 14. The constructor hands these
        // to the superclass as the seven guidelines and the logo image.
        viewIdsMap = new SparseIntArray();
        viewIdsMap.put(R.id.reset_pin_guideline_4, 7);
        viewIdsMap.put(R.id.reset_pin_guideline_5, 8);
        viewIdsMap.put(R.id.reset_pin_guideline_1, 9);
        viewIdsMap.put(R.id.reset_pin_guideline_2, 10);
        viewIdsMap.put(R.id.reset_pin_guideline_3, 11);
        viewIdsMap.put(R.id.reset_pin_guideline_6, 12);
        viewIdsMap.put(R.id.reset_pin_guideline_7, 13);
        viewIdsMap.put(R.id.reset_pin_logo, 14);
    }

    /**
     * Forwards clicks to onClick() with source id 1. It is set on the login button only in a pass
     * that has bit 0x20.
     */
    private final View.OnClickListener clickListener;
    private final ToolbarBindingBase toolbarBinding;
    private final ConstraintLayout rootLayout;
    // Writes the edited email text back into the form state.
    private InverseBindingListener usernameListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String username = TextViewBindingAdapter.getTextString(LoginFragmentBinding2.this.emailInput);
            ResetPinViewModel presenter = LoginFragmentBinding2.this.presenter;
            // A null presenter, form state or email live data drops the edit without storing it.
            if(presenter != null) {
                PinScreenViewModel pinScreenViewModel = presenter.getPinFormState();
                if(pinScreenViewModel != null) {
                    MutableLiveData<String> usernameData = pinScreenViewModel.getEmail();
                    if(usernameData != null) {
                        usernameData.setValue(username);
                    }
                }
            }
        }
    };
    // Writes the edited password text back into the form state.
    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String password = TextViewBindingAdapter.getTextString(LoginFragmentBinding2.this.passwordInput);
            ResetPinViewModel presenter = LoginFragmentBinding2.this.presenter;
            if(presenter != null) {
                PinScreenViewModel pinScreenViewModel = presenter.getPinFormState();
                if(pinScreenViewModel != null) {
                    // Stores into getPinMessage, the same live data that executeBindings() shows
                    // in passwordInput.
                    MutableLiveData<String> passwordData = pinScreenViewModel.getPinMessage();
                    if(passwordData != null) {
                        passwordData.setValue(password);
                    }
                }
            }
        }
    };
    /**
     * All bits stay set only until the constructor's call to invalidateAll() replaces them with 0x20.
     */
    private long dirtyFlags = -1L;

    public LoginFragmentBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings() fills the 15-slot array from the view tree using INCLUDES and viewIdsMap,
        // and the private constructor then unpacks it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, INCLUDES, viewIdsMap));
    }

    private LoginFragmentBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, which are slots 0 to 3. Slots 1 to 5 hold the
        // bound layouts, inputs and button, and slots 7 to 14 hold the unbound guidelines and
        // logo.
        super(bindingComponent, root, 4, (LoginButtonLayout) bindings[5], (NovumInputEditText) bindings[2], (NovumInputEditText) bindings[4], (Guideline) bindings[9], (Guideline) bindings[10], (Guideline) bindings[11], (Guideline) bindings[7], (Guideline) bindings[8], (Guideline) bindings[12], (Guideline) bindings[13], (ImageView) bindings[14], (LoginTextInputLayout) bindings[1], (LoginTextInputLayout) bindings[3]);
        // Tags on bound views are cleared here, after mapBindings() has used them.
        this.loginButton.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordLayout.setTag(null);
        this.toolbarBinding = (ToolbarBindingBase) bindings[6];
        this.setContainedBinding(this.toolbarBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so that data binding can find it from that view
        // later.
        this.setRootTag(root);
        // The listener must exist before invalidateAll(), because the first pass sets it on the
        // button.
        this.clickListener = new ClickCallback(this, 1);
        // Runs last because it dereferences toolbarBinding and queues the first full pass with bit
        // 0x20.
        this.invalidateAll();
    }

    /**
     * Handles slot 1, which executeBindings() registers with getEmail, and sets bit 0x02. Only field id 0 marks
     * the slot dirty; any other id is reported as unhandled.
     */
    private boolean onLoginErrorChanged(MutableLiveData<String> loginError, int fieldId) {
        if (fieldId == 0) {
            // After construction, every write to dirtyFlags happens under this monitor, including
            // the take-and-clear in executeBindings().
            synchronized (this) {
                this.dirtyFlags |= 2L;
            }
            // Returning true tells the base class that the change was handled and a rebind is
            // needed.
            return true;
        }
        return false;
    }

    /**
     * Handles slot 2, which executeBindings() registers with getPinError, and sets bit 0x04.
     */
    private boolean onPinErrorChanged(MutableLiveData<String> pinError, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 0, which executeBindings() registers with getPinMessage, and sets bit 0x01.
     */
    private boolean onUsernameChanged(MutableLiveData<String> usernameChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Handles slot 3, which executeBindings() registers with getPinHelper, and sets bit 0x08.
     */
    private boolean onPasswordChanged(MutableLiveData<String> passwordChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slot numbers that executeBindings() passes to updateLiveDataRegistration. An
        // unknown id returns false.
        switch (localFieldId) {
            case 0:
                return onUsernameChanged((MutableLiveData<String>) object, fieldId);
            case 1:
                return onLoginErrorChanged((MutableLiveData<String>) object, fieldId);
            case 2:
                return onPinErrorChanged((MutableLiveData<String>) object, fieldId);
            case 3:
                return onPasswordChanged((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the included toolbar observes its live data under the same lifecycle.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the variable id this binding notifies when its variable is set.
        if (1 == variableId) {
            // The cast is unchecked, so a value of another type throws ClassCastException.
            setPresenter((ResetPinViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(ResetPinViewModel presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // 0x10 hits every mask in executeBindings() except the 0x20 block, so all values are re-read but the
            // listeners are not attached again.
            this.dirtyFlags |= 0x10L;
        }
        // Notifies observers of variable id 1, then schedules a pass that will see the 0x10 bit.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // sourceId is not checked because this binding creates only one ClickCallback. With no
        // presenter, the click does nothing.
        ResetPinViewModel presenter = this.presenter;
        if (presenter != null) {
            presenter.login();
        }
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means bits set while this pass runs are kept for the
        // next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean usernameActive = false;
        String passwordError = null;
        String usernameError = null;
        String username = null;
        String password = null;
        // Read once so the whole pass works from one presenter, even if setPresenter() runs
        // meanwhile.
        ResetPinViewModel presenter = this.presenter;
        // Bits 0x01-0x08 mark changed live data, 0x10 a new presenter, 0x20 a full rebind.
        if ((0x3fL & dirtyFlags) != 0) {
            // With no presenter or form state, every value stays null, the slots are registered
            // with null, and nulls are written to the texts and errors.
            PinScreenViewModel pinScreenViewModel = null;
            if(presenter != null) {
                pinScreenViewModel = presenter.getPinFormState();
            }
            // Re-registering before reading makes slot 0 observe the current form state's live
            // data and drops a replaced one.
            if ((dirtyFlags & 0x31L) != 0L) {
                final LiveData<String> passwordLiveData = pinScreenViewModel !=null ? pinScreenViewModel.getPinMessage() : null;
                updateLiveDataRegistration((int)0, (LiveData<?>)passwordLiveData);
                if (passwordLiveData != null) {
                    password = passwordLiveData.getValue();
                }
            }
            // Example: if only the email live data changed, dirtyFlags is 0x02. 0x02 & 0x32 is
            // nonzero while the masks 0x31, 0x30, 0x34 and 0x38 give zero, so only this value is
            // re-read and only the email text is reset below.
            if ((dirtyFlags & 0x32L) != 0L) {
                final LiveData<String> usernameLiveData = pinScreenViewModel !=null ? pinScreenViewModel.getEmail() : null;
                this.updateLiveDataRegistration((int)1, (LiveData<?>)usernameLiveData);
                if (usernameLiveData != null) {
                    username = usernameLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x30L) != 0) {
                // The result is true when hasEmail() is false or there is no form state, so the
                // email field is editable only while no email is known.
                usernameActive = (pinScreenViewModel !=null ? pinScreenViewModel.hasEmail() : false);
                usernameActive = !usernameActive;
            }
            if ((dirtyFlags & 0x34L) != 0L) {
                // Slot 2 follows getPinError, whose value is shown on the email layout below.
                final LiveData<String> usernameErrorLiveData = pinScreenViewModel !=null ? pinScreenViewModel.getPinError() : null;
                this.updateLiveDataRegistration((int)2, (LiveData<?>)usernameErrorLiveData);
                if (usernameErrorLiveData != null) {
                    usernameError = usernameErrorLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x38L) != 0L) {
                // Slot 3 follows getPinHelper, whose value is shown as the password layout's
                // error.
                final LiveData<String> passwordErrorLiveData = pinScreenViewModel !=null ? pinScreenViewModel.getPinHelper() : null;
                this.updateLiveDataRegistration((int)3, (LiveData<?>)passwordErrorLiveData);
                if (passwordErrorLiveData != null) {
                    passwordError = passwordErrorLiveData.getValue();
                }
            }
        }
        // 0x20 is set only by invalidateAll(), so the click and text listeners are attached once per full
        // rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            this.loginButton.setOnClickListener(this.clickListener);
            // The inverse listeners write each text change back into the form state. That marks
            // slot 1 or slot 0 dirty and leads to another pass.
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, usernameListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordListener);
        }
        // Enabled and focusable are set together, so a disabled email field also cannot take
        // focus.
        if ((dirtyFlags & 0x30) != 0L) {
            this.emailInput.setEnabled(usernameActive);
            this.emailInput.setFocusable(usernameActive);
        }
        if ((dirtyFlags & 0x32) != 0L) {
            TextViewBindingAdapter.setText(this.emailInput, username);
        }
        if ((dirtyFlags & 0x31L) != 0L) {
            TextViewBindingAdapter.setText(this.passwordInput, password);
        }
        if ((dirtyFlags & 0x34) != 0L) {
            TextInputKt.showInputError(this.emailLayout, usernameError);
        }
        if ((dirtyFlags & 0x38L) != 0L) {
            TextInputKt.showInputError(this.passwordLayout, passwordError);
        }
        // Runs the toolbar's pending bindings in the same pass, after this binding's views are
        // updated.
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit, including the initial 0x20, counts as pending; otherwise the toolbar
            // decides.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits. 0x20 is part of every mask in executeBindings(), so it alone triggers
            // every block.
            this.dirtyFlags = 0x20L;
        }
        // The toolbar is invalidated too, so a full rebind refreshes the included layout as well.
        this.toolbarBinding.invalidateAll();
        this.requestRebind();
    }
}
