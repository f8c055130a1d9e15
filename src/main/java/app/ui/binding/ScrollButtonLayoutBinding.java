/*
 * Gives typed access to the welcome page views of scroll_button_layout. inflate builds the layout
 * and passes its root to bind, which looks up the five required child views in a fixed order. bind
 * returns the binding only if all five are found; otherwise it throws, naming the first missing
 * id. The root is stored twice, as rootView for getRoot and as welcome.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Binding of scroll_button_layout, the welcome page shown after sign-in. The scroll view root is
 * also exposed as welcome, the view the screen shows and hides.
 */
public final class ScrollButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView welcome;

  @NonNull
  public final DecoratorTextView userNameText;

  @NonNull
  public final LinearLayout pinsContainer;

  @NonNull
  public final DecoratorTextView parentalPinText;

  @NonNull
  public final DecoratorTextView purchasePinText;

  @NonNull
  public final ButtonLayout continueButton;

  /**
   * bind passes the same object for rootView and welcome, so both fields refer to one view.
   */
  private ScrollButtonLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView welcome, @NonNull DecoratorTextView userNameText,
      @NonNull LinearLayout pinsContainer, @NonNull DecoratorTextView parentalPinText,
      @NonNull DecoratorTextView purchasePinText, @NonNull ButtonLayout continueButton) {
    this.rootView = rootView;
    this.welcome = welcome;
    this.userNameText = userNameText;
    this.pinsContainer = pinsContainer;
    this.parentalPinText = parentalPinText;
    this.purchasePinText = purchasePinText;
    this.continueButton = continueButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; when attachToParent is set, addView attaches the root
    // afterwards, once the inflater has used parent for its layout params.
    View root = inflater.inflate(R.layout.scroll_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollButtonLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      // The root itself is welcome; the lookups below search only its descendants, through
      // ViewBindings.findChildViewById.
      NestedScrollView welcome = (NestedScrollView) rootView;

      id = R.id.user_name_text;
      DecoratorTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // The checks stop at the first miss: if both pins_container and continue_button were absent,
      // the message would name only pins_container.
      id = R.id.pins_container;
      LinearLayout pinsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinsContainer == null) {
        break missingId;
      }

      id = R.id.parental_pin_text;
      DecoratorTextView parentalPinText = ViewBindings.findChildViewById(rootView, id);
      if (parentalPinText == null) {
        break missingId;
      }

      id = R.id.purchase_pin_text;
      DecoratorTextView purchasePinText = ViewBindings.findChildViewById(rootView, id);
      if (purchasePinText == null) {
        break missingId;
      }

      id = R.id.continue_button;
      ButtonLayout continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new ScrollButtonLayoutBinding((NestedScrollView) rootView, welcome, userNameText,
          pinsContainer, parentalPinText, purchasePinText, continueButton);
    }
    // Reached only through a break; getResourceName turns the int id into its resource name for
    // the message, so a missing continue_button is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
