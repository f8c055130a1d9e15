/*
 * Data binding for a login form variant that shows the same pin form state as the button screen
 * but maps an eight-guideline layout. Title, subtitle and icon LiveData from a ResetPinViewModel
 * flow into two text views and an image. Text edits flow back through inverse listeners.
 * setViewModel and onFieldChange only set bits in dirtyFlags and request a rebind, and
 * executeBindings applies them later. The contained toolbar binding follows this one for lifecycle
 * owner, invalidation, pending checks and execution.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.OnClickCallback;
import app.pinscreen.PinScreenViewModel;
import pin.reset.ResetPinViewModel;

import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public class LoginFormBinding2 extends LoginBaseBinding implements OnClickCallback.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Guideline ids mapped to slots 6 to 13 of the array built by mapBindings. These views carry
     * no binding expressions, so they are located by id rather than by tag.
     */
    @Nullable private static final SparseIntArray viewsWithIds;

    private final View.OnClickListener clickListener;
    // 1: subtitle, 2: title, 4: icon, 8: view model, 16: full rebind
    private long dirtyFlags = -1L;
    private final ToolbarBindingBase toolbarBinding;
    private final ConstraintLayout rootLayout;
    @NonNull
    private final DecoratorTextView titleView;
    
    /**
     * Reverse binding for titleText: each text change is stored in the title LiveData of the pin
     * form state. The edit is dropped if the view model, state or LiveData is null.
     */
    private InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String title = TextViewBindingAdapter.getTextString(LoginFormBinding2.this.titleText);
            ResetPinViewModel viewModel = LoginFormBinding2.this.viewModel;
            if (viewModel != null) {
                PinScreenViewModel state = viewModel.getPinFormState();
                if (state != null) {
                    MutableLiveData<String> liveData = state.getTitle();
                    if (liveData != null) {
                        liveData.setValue(title);
                    }
                }
            }
        }
    };
    /**
     * Reverse binding for titleView into the subtitle LiveData. It reaches the private field
     * through getTitleView because this code sits in an anonymous inner class.
     */
    private InverseBindingListener subtitleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String subtitle = TextViewBindingAdapter.getTextString(LoginFormBinding2.getTitleView(LoginFormBinding2.this));
            ResetPinViewModel viewModel = LoginFormBinding2.this.viewModel;
            if (viewModel != null) {
                PinScreenViewModel state = viewModel.getPinFormState();
                if (state != null) {
                    MutableLiveData<String> liveData = state.getSubtitle();
                    if (liveData != null) {
                        liveData.setValue(subtitle);
                    }
                }
            }
        }
    };

    /**
     * Static accessor that returns the instance's titleView; subtitleListener uses it to read the
     * subtitle text.
     */
    static DecoratorTextView getTitleView(LoginFormBinding2 instance) {
        return instance.titleView;
    }

    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(14);
        includedLayouts.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{5}, new int[]{R.layout.widget_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.reset_pin_guideline_4, 6);
        viewsWithIds.put(R.id.reset_pin_guideline_5, 7);
        viewsWithIds.put(R.id.reset_pin_guideline_6, 8);
        viewsWithIds.put(R.id.reset_pin_guideline_8, 9);
        viewsWithIds.put(R.id.reset_pin_guideline_9, 10);
        viewsWithIds.put(R.id.reset_pin_guideline_1, 11);
        viewsWithIds.put(R.id.reset_pin_guideline_2, 12);
        viewsWithIds.put(R.id.reset_pin_guideline_3, 13);
    }

    public LoginFormBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // mapBindings fills 14 slots: 0 is the root, 1 an ImageView, 2 and 3 text views, 4 the
        // login button layout, 5 the toolbar binding and 6 to 13 the eight guidelines.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 14, includedLayouts, viewsWithIds));
    }

    private LoginFormBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View view, @NonNull Object[] objArr) {
        // 3 is the number of LiveData slots observed (0 to 2). Each null argument stands in a
        // base-class slot that this layout does not fill.
        super(bindingComponent, view, 3, (LoginButtonLayout) objArr[4], (DecoratorTextView) objArr[2], (Guideline) objArr[11], (Guideline) objArr[12], (Guideline) objArr[13], (Guideline) objArr[6], (Guideline) objArr[7], (Guideline) objArr[8], null, (Guideline) objArr[9], (Guideline) objArr[10], null, (ImageView) objArr[1]);
        // The tags that let mapBindings find the bound views are cleared once the views are
        // mapped.
        this.loginButton.setTag(null);
        this.titleText.setTag(null);
        this.imageView2.setTag(null);
        this.toolbarBinding = (ToolbarBindingBase) objArr[5];
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (ConstraintLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.titleView = (DecoratorTextView) objArr[3];
        this.titleView.setTag(null);
        setRootTag(view);
        // Every click is routed to onClick, which ignores its id argument and calls
        // navigateToLoginFragment.
        this.clickListener = new OnClickCallback(this, 1);
        // Starts from the full-rebind bit, so the first pass installs the listeners and writes
        // every view.
        invalidateAll();
    }

     /**
      * Fires for slot 0, which executeBindings binds to the subtitle LiveData. It sets bit 1,
      * which mask 25 (16+8+1) turns into a titleView update. Only change id 0 marks anything
      * dirty.
      */
     private boolean onTitleChanged(@Nullable MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 is the title LiveData. Its bit 2 triggers mask 26 (16+8+2) and a titleText update.
     */
    private boolean onSubtitleChanged(@Nullable MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

     /**
      * Slot 2 is the icon LiveData. Its bit 4 triggers mask 28 (16+8+4) and a new image resource.
      */
     private boolean onIconChanged(@Nullable MutableLiveData<Integer> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int i, @Nullable Object obj, int i2) {
        // Dispatches by the slot number used in updateLiveDataRegistration; slots beyond 2 return
        // false.
        switch (i) {
            case 0:
                return onTitleChanged((MutableLiveData) obj, i2);
            case 1:
                return onSubtitleChanged((MutableLiveData) obj, i2);
            case 2:
                return onIconChanged((MutableLiveData) obj, i2);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on keeps the toolbar's LiveData observation tied to the same
        // lifecycle.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 1 is the variable id this binding notifies when its variable is set.
        if (1 == variableId) {
            // Throws ClassCastException for a value that is not a ResetPinViewModel; null clears
            // the model.
            setViewModel((ResetPinViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable ResetPinViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 sits in masks 25, 26 and 28, so a new model refreshes title, subtitle and
            // icon. It does not reattach the listeners.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
     public final void onClick(int i, View view) {
        // The field is read once, so the check and the call see the same object.
        ResetPinViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.navigateToLoginFragment();
        }
    }

    @Override
    protected void executeBindings() {
        LiveData<String> subtitle;
        String str;
        LiveData<String> title;
        String str2;
        int iconRes = 0;

        long dirtyFlags;
        // Copying and zeroing the flags in one locked step means a change arriving mid-pass leaves
        // its bit set for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ResetPinViewModel viewModel = this.viewModel;
        PinScreenViewModel pinFormState = null;
        // 31 covers every bit. With no bit set, nothing is read, and the view masks below also
        // match nothing.
        if ((31 & dirtyFlags) != 0) {
            if (viewModel != null) {
                pinFormState = viewModel.getPinFormState();
            }
            if ((dirtyFlags & 25) != 0) {
                if (pinFormState != null) {
                    subtitle = pinFormState.getSubtitle();
                } else {
                    subtitle = null;
                }
                // Rebinds slot 0 to the current subtitle LiveData, dropping any observer on an
                // earlier one; null only removes the observer.
                updateLiveDataRegistration(0, subtitle);
                if (subtitle != null) {
                    str = subtitle.getValue();
                } else {
                    str = null;
                }
            } else {
                str = null;
            }
            if ((dirtyFlags & 26) != 0) {
                if (pinFormState != null) {
                    title = pinFormState.getTitle();
                } else {
                    title = null;
                }
                updateLiveDataRegistration(1, title);
                if (title != null) {
                    str2 = title.getValue();
                } else {
                    str2 = null;
                }
            } else {
                str2 = null;
            }
            if ((dirtyFlags & 28) != 0) {
                LiveData<Integer> iconRes2 = null;
                if (pinFormState != null) {
                    iconRes2 = pinFormState.getIconRes();
                }
                updateLiveDataRegistration(2, iconRes2);
                // safeUnbox turns a null LiveData or a null value into 0. For example, with no
                // view model set, iconRes stays 0.
                iconRes = safeUnbox(iconRes2 != null ? iconRes2.getValue() : null);
            }
        } else {
            str2 = null;
            str = null;
        }
        // Listeners are installed only when bit 16 is set, that is, after invalidateAll, rather
        // than on every data change.
        if ((dirtyFlags & 16) != 0) {
            LoginButtonLayout loginButtonLayout = this.loginButton;
            loginButtonLayout.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.titleText, null, null, null, this.titleListener);
            TextViewBindingAdapter.setTextWatcher(this.titleView, null, null, null, this.subtitleListener);
        }
        if ((dirtyFlags & 26) != 0) {
            // The adapter leaves titleText untouched when the text already matches, which keeps
            // the inverse listener from echoing the same value back into the LiveData.
            TextViewBindingAdapter.setText(this.titleText, str2);
        }
        if ((dirtyFlags & 28) != 0) {
            this.imageView2.setImageResource(iconRes);
        }
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.titleView, str);
        }
        // Runs the toolbar's bindings after this binding has updated its own views.
        executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar also counts as pending for this binding.
        if (this.toolbarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A plain assignment is enough, since every view mask contains bit 16.
            this.dirtyFlags = 16;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }
    
}
