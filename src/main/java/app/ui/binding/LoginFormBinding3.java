/*
 * Holds typed references to the views of the fragment_reset_pin_user_password layout for Android
 * data binding, plus a ResetPinViewModel presenter. The class is abstract. The static inflate
 * methods hand the layout id to ViewDataBinding.inflateInternal, which returns the concrete
 * binding for that layout, and that subclass supplies setPresenter. Views are fixed at
 * construction, while the presenter is set afterwards through setPresenter and read back with
 * getPresenter.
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

import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;

import pin.reset.ResetPinViewModel;
import com.melvero.mca.go.R;

public abstract class LoginFormBinding3 extends ViewDataBinding {
  @NonNull
  public final LoginButtonLayout loginButton;

  @NonNull
  public final NovumInputEditText emailInput;

  @NonNull
  public final NovumInputEditText passwordInput;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LoginTextInputLayout emailLayout;

  @NonNull
  public final LoginTextInputLayout passwordLayout;

  /**
   * Stays null until a subclass stores the value passed to setPresenter. It is protected so that
   * subclass can write it, and getPresenter only reads it.
   */
  protected ResetPinViewModel presenter;

  /**
   * The binding component, root and local field count go straight to ViewDataBinding, and each
   * remaining argument is kept in the public field of the same name.
   */
  protected LoginFormBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      LoginButtonLayout loginButton, NovumInputEditText emailInput,
      NovumInputEditText passwordInput, Guideline topGuideline, Guideline bottomGuideline,
      Guideline startGuideline, Guideline endGuideline, Guideline centerGuideline,
      Guideline leftGuideline, Guideline rightGuideline, ImageView logo,
      LoginTextInputLayout emailLayout, LoginTextInputLayout passwordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginButton = loginButton;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.centerGuideline = centerGuideline;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.logo = logo;
    this.emailLayout = emailLayout;
    this.passwordLayout = passwordLayout;
  }

  public abstract void setPresenter(@Nullable ResetPinViewModel presenter);

  @Nullable
  public ResetPinViewModel getPresenter() {
    return presenter;
  }

  @NonNull
  public static LoginFormBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, so it behaves like the four-argument form called
    // with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFormBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The type argument makes inflateInternal's result come back as LoginFormBinding3. When
    // attachToRoot is true the inflated layout is added to root.
    return ViewDataBinding.<LoginFormBinding3>inflateInternal(inflater, R.layout.fragment_reset_pin_user_password, root, attachToRoot, component);
  }
}
