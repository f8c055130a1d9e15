/*
 * Wraps an already inflated view tree whose root is a ConstraintLayout and exposes three required
 * children, a DecoratorButton and two DecoratorTextViews, as final fields. The only way to get an
 * instance is bind. It looks up each child by id in a fixed order, stops at the first one it
 * cannot find and throws, so a returned binding never has a null field. There is no inflate
 * method, so the caller must already hold the layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ActionButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratorButton button;

  @NonNull
  public final DecoratorTextView primaryText;

  @NonNull
  public final DecoratorTextView secondaryText;

  private ActionButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratorButton button, @NonNull DecoratorTextView primaryText,
      @NonNull DecoratorTextView secondaryText) {
    this.rootView = rootView;
    this.button = button;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root is cast rather than looked up, so a root that is not a ConstraintLayout fails with
   * ClassCastException only after all three lookups succeed.
   */
  @NonNull
  public static ActionButtonsBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      id = R.id.button;
      DecoratorButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.primary_text;
      DecoratorTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      DecoratorTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      return new ActionButtonsBinding((ConstraintLayout) rootView, button, primaryText,
          secondaryText);
    }
    // Reached only through a break. For example, if button is found but primary_text is not, id is
    // R.id.primary_text, and getResourceName gives the full "package:id/primary_text" name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
