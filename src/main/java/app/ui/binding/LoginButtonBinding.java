/*
 * Data binding for a login-button screen. It maps the inflated views, keeps a dirty bitmask, and
 * copies a ResetPinViewModel's pin form state (title, subtitle and icon LiveData) into two text
 * views and an image. Edits typed into those text views are written back into the same LiveData.
 * Changes arrive through setViewModel or onFieldChange, which set bits and request a rebind;
 * executeBindings later consumes the bits, re-registers observers and updates only the matching
 * views. The included toolbar binding gets the same lifecycle owner, is invalidated together with
 * this binding and is executed at the end of every pass.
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

public class LoginButtonBinding extends LoginBaseBinding implements OnClickCallback.Listener {

    /**
     * Describes the single include: the toolbar layout, placed under the root (index 0) and stored
     * at binding slot 5.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps the ids of views that take no binding expression to their slots in the array filled by
     * mapBindings; the seven guidelines take slots 6 to 12.
     */
    private static final SparseIntArray viewsWithIds;
    private final View.OnClickListener clickListener;
    private final ToolbarBindingBase toolbarBinding;
    // 1: subtitle, 2: title, 4: icon, 8: view model, 16: full rebind
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private final DecoratorTextView titleView;
    
    /**
     * Two-way path for titleText: when its text changes, the new string goes into the pin form
     * state's title LiveData. A null view model, state or LiveData silently drops the edit.
     */
    private InverseBindingListener titleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String title = TextViewBindingAdapter.getTextString(LoginButtonBinding.this.titleText);
            ResetPinViewModel viewModel = LoginButtonBinding.this.viewModel;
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
     * Same reverse path for the titleView widget, but into the subtitle LiveData, which matches
     * executeBindings filling titleView from the subtitle.
     */
    private InverseBindingListener subtitleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String subtitle = TextViewBindingAdapter.getTextString(LoginButtonBinding.this.titleView);
            ResetPinViewModel viewModel = LoginButtonBinding.this.viewModel;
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


    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        includedLayouts.setIncludes(0, new String[]{"widget_toolbar"}, new int[]{5}, new int[]{R.layout.widget_toolbar});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.reset_pin_guideline_4, 6);
        viewsWithIds.put(R.id.reset_pin_guideline_5, 7);
        viewsWithIds.put(R.id.reset_pin_guideline_6, 8);
        viewsWithIds.put(R.id.reset_pin_guideline_7, 9);
        viewsWithIds.put(R.id.reset_pin_guideline_1, 10);
        viewsWithIds.put(R.id.reset_pin_guideline_2, 11);
        viewsWithIds.put(R.id.reset_pin_guideline_3, 12);
    }

    public LoginButtonBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills 13 slots: 0 is the root, 1 an ImageView, 2 and 3 text views, 4 the
        // login button layout, 5 the toolbar binding and 6 to 12 the guidelines.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, includedLayouts, viewsWithIds));
    }

    private LoginButtonBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // The 3 matches the three observed LiveData slots (0 to 2) that executeBindings registers.
        // The null arguments fill base-class slots that this layout leaves empty.
        super(bindingComponent, view, 3, (LoginButtonLayout) objArr[4], (DecoratorTextView) objArr[2], (Guideline) objArr[10], (Guideline) objArr[11], (Guideline) objArr[12], (Guideline) objArr[6], (Guideline) objArr[7], (Guideline) objArr[8], (Guideline) objArr[9], null, null, (ImageView) objArr[1], null);
        // mapBindings locates bound views through their tags; once the views are mapped, those
        // tags are cleared.
        this.loginButton.setTag(null);
        this.titleText.setTag(null);
        this.imageView1.setTag(null);
        this.toolbarBinding = (ToolbarBindingBase) objArr[5];
        setContainedBinding(this.toolbarBinding);
        this.rootLayout = (ConstraintLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.titleView = (DecoratorTextView) objArr[3];
        this.titleView.setTag(null);
        setRootTag(view);
        // onClick ignores its id argument, so every click routed through this callback ends in
        // navigateToLoginFragment.
        this.clickListener = new OnClickCallback(this, 1);
        // Sets the flags to 16, so the first pass attaches the listeners and refreshes every view.
        invalidateAll();
    }

     /**
      * Called for observed slot 0, which executeBindings binds to the subtitle LiveData. It sets
      * bit 1, and mask 25 (16+8+1) then refreshes titleView. Change ids other than 0 return false,
      * so the change is not treated as handled.
      */
     private boolean onTitleChanged(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Slot 1 holds the title LiveData. Its bit 2 falls inside mask 26 (16+8+2), which rewrites
     * titleText.
     */
    private boolean onSubtitleChanged(MutableLiveData<String> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 2 holds the icon LiveData. Its bit 4 falls inside mask 28 (16+8+4), which reloads the
     * image resource.
     */
    private boolean onIconChanged(MutableLiveData<Integer> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // The switch value is the slot number given to updateLiveDataRegistration; any other slot
        // is reported as unhandled.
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
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar gets the same owner, so its LiveData observers start and stop together with
        // this binding's.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 1 is the variable id this binding notifies when its variable is set.
        if (1 == variableId) {
            // A value of another type makes this cast throw ClassCastException; null is accepted
            // and clears the view model.
            setViewModel((ResetPinViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(ResetPinViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 8 lies in masks 25, 26 and 28, so a new view model refreshes all three views on
            // the next pass. The listeners (bit 16) are not attached again.
            this.dirtyFlags |= 8;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
     public final void onClick(int i, View view) {
        // Copied into a local, so the null check and the call use the same object.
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
        // The flags are copied and cleared together under the lock. A change that arrives while
        // this pass runs therefore sets fresh bits for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ResetPinViewModel viewModel = this.viewModel;
        PinScreenViewModel pinFormState = null;
        // Mask 31 covers all five bits. When none is set, no LiveData is read and both strings
        // stay null.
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
                // Registering slot 0 observes the current subtitle LiveData and drops the observer
                // on any earlier one; passing null only unregisters.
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
                // safeUnbox turns a missing LiveData or a null value into 0. For example, a null
                // view model gives iconRes 0.
                iconRes = safeUnbox(iconRes2 != null ? iconRes2.getValue() : null);
            }
        } else {
            str2 = null;
            str = null;
        }
        // Listeners are attached only on a full rebind (bit 16), not on every value change, so
        // each invalidateAll installs them once.
        if ((dirtyFlags & 16) != 0) {
            LoginButtonLayout loginButtonLayout = this.loginButton;
            loginButtonLayout.setOnClickListener(this.clickListener);
            TextViewBindingAdapter.setTextWatcher(this.titleText, null, null, null, this.titleListener);
            TextViewBindingAdapter.setTextWatcher(this.titleView, null, null, null, this.subtitleListener);
        }
        if ((dirtyFlags & 26) != 0) {
            // TextViewBindingAdapter.setText leaves the view alone when the text is already equal.
            // This stops the watcher from writing the same value back into the LiveData in a loop.
            TextViewBindingAdapter.setText(this.titleText, str2);
        }
        if ((dirtyFlags & 28) != 0) {
            this.imageView1.setImageResource(iconRes);
        }
        if ((dirtyFlags & 25) != 0) {
            TextViewBindingAdapter.setText(this.titleView, str);
        }
        // The toolbar's pending bindings run after this binding's own views have been updated.
        executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Reached only when this binding's flags are clear; pending work in the toolbar still
        // counts.
        return this.toolbarBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. 16 alone is enough because every view mask (25, 26, 28)
            // includes it.
            this.dirtyFlags = 16;
        }
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }

}
