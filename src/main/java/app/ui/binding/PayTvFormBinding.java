/*
 * Typed access to the six children of the pay_tv_form_2 layout, whose root is a LinearLayout: five
 * DecoratorTextViews and one PayTVTextInputLayout. inflate creates the layout and hands it to
 * bind. bind resolves each child by id in a fixed order and throws at the first one that is
 * absent, so a returned binding never has a null view field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class PayTvFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final PayTVTextInputLayout inputLayout;

  @NonNull
  public final DecoratorTextView hintView;

  @NonNull
  public final DecoratorTextView labelView;

  @NonNull
  public final DecoratorTextView errorView;

  @NonNull
  public final DecoratorTextView actionView;

  private PayTvFormBinding(@NonNull LinearLayout rootView, @NonNull DecoratorTextView titleView,
      @NonNull PayTVTextInputLayout inputLayout, @NonNull DecoratorTextView hintView,
      @NonNull DecoratorTextView labelView, @NonNull DecoratorTextView errorView,
      @NonNull DecoratorTextView actionView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.inputLayout = inputLayout;
    this.hintView = hintView;
    this.labelView = labelView;
    this.errorView = errorView;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayTvFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params; the attach happens by hand
    // afterwards. With attachToParent true, a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.pay_tv_form_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayTvFormBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break id names exactly the view that
    // was missing.
    missingId: {
      id = R.id.text_view1_1;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.input_layout;
      PayTVTextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.text_view2_1;
      DecoratorTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.text_view3_1;
      DecoratorTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.pay_tv_form_2_error_view;
      DecoratorTextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.text_view5_1;
      DecoratorTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout; any other root type throws ClassCastException
      // after all six lookups have succeeded.
      return new PayTvFormBinding((LinearLayout) rootView, titleView, inputLayout, hintView,
          labelView, errorView, actionView);
    }
    // getResourceName turns the numeric id into a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
