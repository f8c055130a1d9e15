/*
 * Data binding for a login form that pushes text, error messages and an enabled state from the
 * presenter's PinScreenViewModel into the email and password inputs, and writes typed text back
 * into that model's LiveData. Changes are tracked as bits in mDirtyFlags: four bits for observed
 * LiveData slots, one for a new presenter and one for a full invalidation. Setters and LiveData
 * callbacks only set bits and request a rebind. executeBindings later reads and clears the bits
 * under the lock, updates just the views those bits gate, then runs the included toolbar binding.
 * Clicks on the login button call presenter.login().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.format.TextInputKt;
import app.pinscreen.PinScreenViewModel;
import callback.BindingClickListener;
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;
import pin.reset.ResetPinViewModel;
import com.melvero.mca.go.R;

public class LoginFragmentBinding extends LoginFormBinding3 implements BindingClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS;

    // The toolbar layout is included at index 6; the remaining views are only looked up by id.
    static {
        // mapBindings fills a 15-slot array: slot 0 is the root, slots 1 to 5 the input layouts,
        // inputs and button, slot 6 the toolbar, and slots 7 to 14 the guidelines and logo.
        INCLUDES = new ViewDataBinding.IncludedLayouts(15);
        INCLUDES.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{6}, new int[]{R.layout.widget_toolbar});
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_4, 7);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_5, 8);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_1, 9);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_2, 10);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_3, 11);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_6, 12);
        VIEWS_WITH_IDS.put(R.id.reset_pin_guideline_7, 13);
        VIEWS_WITH_IDS.put(R.id.reset_pin_logo, 14);
    }

    @NonNull
    private final ToolbarBindingBase toolbarBinding;

    @NonNull
    private final ConstraintLayout rootLayout;

    @Nullable
    private final View.OnClickListener clickListener;

    private final InverseBindingListener emailTextAttrChanged;

    private final InverseBindingListener passwordTextAttrChanged;

    /**
     * Bits 0x1 to 0x8 mark LiveData slots 0 to 3, 0x10 a new presenter and 0x20 a full
     * invalidation; after construction every read and update is synchronized on this.
     */
    private long mDirtyFlags;

    public LoginFragmentBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 15, INCLUDES, VIEWS_WITH_IDS));
    }

    private LoginFragmentBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // The 4 is the number of local LiveData slots this binding observes, matching cases 0 to 3
        // in onFieldChange.
        super(bindingComponent, view, 4, (LoginButtonLayout) objects[5], (NovumInputEditText) objects[2], (NovumInputEditText) objects[4], (Guideline) objects[9], (Guideline) objects[10], (Guideline) objects[11], (Guideline) objects[7], (Guideline) objects[8], (Guideline) objects[12], (Guideline) objects[13], (ImageView) objects[14], (LoginTextInputLayout) objects[1], (LoginTextInputLayout) objects[3]);
        // Runs when the email input's text changes: the text is written to the presenter's email
        // LiveData, and is dropped if the presenter, form state or LiveData is null.
        this.emailTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(emailInput);
                ResetPinViewModel presenter = LoginFragmentBinding.this.presenter;
                if (presenter != null) {
                    PinScreenViewModel pin = presenter.getPinFormState();
                    if (pin != null) {
                        MutableLiveData<String> email = pin.getEmail();
                        if (email != null) {
                            email.setValue(value);
                        }
                    }
                }
            }
        };
        // Same path for the password input, but the text lands in the form state's getPinMessage
        // LiveData.
        this.passwordTextAttrChanged = new InverseBindingListener() {
            @Override
            public void onChange() {
                String value = TextViewBindingAdapter.getTextString(passwordInput);
                ResetPinViewModel presenter = LoginFragmentBinding.this.presenter;
                if (presenter != null) {
                    PinScreenViewModel pin = presenter.getPinFormState();
                    if (pin != null) {
                        MutableLiveData<String> password = pin.getPinMessage();
                        if (password != null) {
                            password.setValue(value);
                        }
                    }
                }
            }
        };
        // All bits are set here until invalidateAll below replaces them with 0x20.
        this.mDirtyFlags = -1L;
        // These are the layout tags data binding uses to locate bound views; setRootTag below then
        // ties the root view to this binding.
        this.loginButton.setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        this.emailLayout.setTag(null);
        this.passwordLayout.setTag(null);
        this.toolbarBinding = (ToolbarBindingBase) objects[6];
        // Registering the toolbar as a contained binding lets the base class manage it alongside
        // this one; lifecycle, invalidation and execution are also forwarded to it in the methods
        // below.
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (ConstraintLayout) objects[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Source id 1 is passed back to onClick, which ignores it because the button is the only
        // click source.
        this.clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    /**
     * Bit 0x1 belongs to slot 0, which executeBindings registers to getPinMessage, so it gates
     * re-reading the password text. Only fieldId 0, the whole-value change, marks the bit.
     */
    private boolean onChangeViewModelEmail(MutableLiveData<String> color, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x00000001L;
        }
        return true;
    }

    /**
     * Slot 1 is the email LiveData; bit 0x2 gates the email text.
     */
    private boolean onChangeViewModelPassword(MutableLiveData<String> color, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x00000002L;
        }
        return true;
    }

    /**
     * Slot 2 is getPinError; bit 0x4 gates the password layout's error.
     */
    private boolean onChangeViewModelPinError(MutableLiveData<String> color, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x00000004L;
        }
        return true;
    }

    /**
     * Slot 3 is getPinHelper; bit 0x8 gates the email layout's error.
     */
    private boolean onChangeViewModelTitle(MutableLiveData<String> color, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 0x00000008L;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration, so an unknown slot
        // reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelEmail((MutableLiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelPassword((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeViewModelPinError((MutableLiveData<String>) object, fieldId);
            case 3:
                return onChangeViewModelTitle((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner lets LiveData inside the toolbar binding be observed with the same
        // lifecycle.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the variable id this binding notifies when its variable is set.
        if (1 == variableId) {
            setPresenter((ResetPinViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(@Nullable ResetPinViewModel presenter) {
        // Bit 0x10 appears in every data mask (0x31, 0x32, 0x30, 0x34, 0x38). A new presenter
        // therefore recomputes all values and moves all four LiveData registrations to its form
        // state, or clears them when presenter is null.
        this.presenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x00000010L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View v) {
        ResetPinViewModel presenter = this.presenter;
        // With no presenter the click does nothing.
        if (presenter != null) {
            presenter.login();
        }
    }

    @Override
    protected void executeBindings() {
        String emailError = null;
        String passwordError = null;
        String emailText = null;
        String passwordText = null;
        boolean emailDisabled = false;
        long dirtyFlags;
        // Reading and clearing in one locked step means a change arriving during this pass sets
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ResetPinViewModel presenter = this.presenter;
        // 0x3f covers all six bits. Example: after invalidateAll the flags are 0x20, which
        // intersects every mask below, so every view is refreshed; after only an email change they
        // are 0x2, so only the 0x32 branches run.
        if ((dirtyFlags & 0x0000003fL) != 0) {
            PinScreenViewModel pin = presenter != null ?
                                                     presenter.getPinFormState() : null;
            if ((dirtyFlags & 0x00000031L) != 0) {
                MutableLiveData<String> password = pin != null ? pin.getPinMessage() :
                                                                                 null;
                // Registering slot 0 observes the new LiveData in place of the previous one;
                // passing null just unregisters.
                updateLiveDataRegistration(0, password);
                passwordText = password != null ? password
                        .getValue() :
                                                          null;
            }
            if ((dirtyFlags & 0x00000032L) != 0) {
                MutableLiveData<String> email = pin != null ? pin.getEmail() : null;
                updateLiveDataRegistration(1, email);
                emailText = email != null ? email.getValue() : null;
            }
            // hasEmail is not observed, so this state is recomputed only on a new presenter or a
            // full invalidation. With a null form state it stays false, and the negation leaves
            // the input enabled.
            if ((dirtyFlags & 0x00000030L) != 0) {
                if (pin != null) {
                    emailDisabled = pin.hasEmail();
                }
                emailDisabled = !emailDisabled;
            }
            if ((dirtyFlags & 0x00000034L) != 0) {
                MutableLiveData<String> passError = pin != null ?pin.getPinError() : null;
                updateLiveDataRegistration(2, passError);
                passwordError = passError != null ? passError.getValue() : null;
            }
            if ((dirtyFlags & 0x00000038L) != 0) {
                MutableLiveData<String> emailErr = pin != null ? pin.getPinHelper() :
                                                                                   null;
                updateLiveDataRegistration(3, emailErr);
                emailError = emailErr != null ? emailErr.getValue() : null;
            }
        }
        // The click listener and text watchers depend only on this binding, so they are attached
        // only on full invalidation; setting a presenter alone does not reattach them.
        if ((dirtyFlags & 0x00000020L) != 0) {
            this.loginButton.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, this.emailTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, this.passwordTextAttrChanged);
        }
        if ((dirtyFlags & 0x00000030L) != 0) {
            this.emailInput.setEnabled(emailDisabled);
            this.emailInput.setFocusable(emailDisabled);
        }
        if ((dirtyFlags & 0x00000032L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, emailText);
        }
        if ((dirtyFlags & 0x00000031L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, passwordText);
        }
        if ((dirtyFlags & 0x00000034L) != 0) {
            // With a null form state, LiveData or value, showInputError receives null.
            TextInputKt.showInputError(this.passwordLayout, passwordError);
        }
        if ((dirtyFlags & 0x00000038L) != 0) {
            TextInputKt.showInputError(this.emailLayout, emailError);
        }
        // The toolbar binding runs after this binding's views are updated, in the same pass.
        executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts too, so callers waiting on this binding also wait for
        // it.
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than or-ing drops other bits, which loses nothing because 0x20 is
            // part of every mask in executeBindings.
            this.mDirtyFlags = 0x00000020L;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }
}
