/*
 * Declares the data binding class for the reset-PIN cover layout, holding its login button, title,
 * nine guidelines and two images along with a ResetPinViewModel. Being abstract, it leaves
 * setViewModel to a subclass, while getViewModel only reads the protected viewModel field.
 * Instances come from inflate, which goes through inflateWithComponent with the default binding
 * component. ViewDataBinding.inflateInternal then builds the layout and its binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import pin.reset.ResetPinViewModel;
import com.melvero.mca.go.R;

/**
 * Data binding for the layout inflated by {@link #inflate}.
 */
public abstract class LoginBaseBinding extends ViewDataBinding {
    /**
     * Null until something assigns it; nothing in this class writes it, so getViewModel reflects
     * only what a subclass stores.
     */
    protected ResetPinViewModel viewModel;

    @NonNull
    public final LoginButtonLayout loginButton;

    @NonNull
    public final DecoratorTextView titleText;

    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final Guideline guideline4;

    @NonNull
    public final Guideline guideline5;

    @NonNull
    public final Guideline guideline6;

    @NonNull
    public final Guideline guideline7;

    @NonNull
    public final Guideline guideline8;

    @NonNull
    public final Guideline guideline9;

    @NonNull
    public final ImageView imageView1;

    @NonNull
    public final ImageView imageView2;

    /**
     * The views arrive already resolved, so unlike view binding there is no id lookup here; the
     * binding component, root view and local field count go straight to ViewDataBinding.
     */
    protected LoginBaseBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            LoginButtonLayout loginButton,
            DecoratorTextView titleText,
            Guideline guideline1,
            Guideline guideline2,
            Guideline guideline3,
            Guideline guideline4,
            Guideline guideline5,
            Guideline guideline6,
            Guideline guideline7,
            Guideline guideline8,
            Guideline guideline9,
            ImageView imageView1,
            ImageView imageView2) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.titleText = titleText;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.guideline8 = guideline8;
        this.guideline9 = guideline9;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
    }

    public abstract void setViewModel(@Nullable ResetPinViewModel viewModel);

    @Nullable
    public ResetPinViewModel getViewModel() {
        return viewModel;
    }

    @NonNull
    public static LoginBaseBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Uses DataBindingUtil's default component, so callers need not pass one.
        return inflateWithComponent(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LoginBaseBinding inflateWithComponent(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent,
            @Nullable Object bindingComponent) {
        // inflateInternal inflates R.layout.reset_pin_cover_auth_fragment with the given parent
        // and attach flag and returns the binding created for that layout, which is cast to this
        // type.
        return (LoginBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reset_pin_cover_auth_fragment, parent, attachToParent, bindingComponent);
    }
}
