/*
 * Binds an existing ConstraintLayout that must hold an image button and a DecoratorTextView, and
 * exposes both along with the root. bind checks the children in order and throws on the first
 * missing id, so every field of a returned binding is set. The root appears twice, as rootView for
 * getRoot and as the public content field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ButtonTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view with id image_button.
   */
  @NonNull
  public final AppCompatImageButton button;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final DecoratorTextView text;

  private ButtonTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton button, @NonNull ConstraintLayout content,
      @NonNull DecoratorTextView text) {
    this.rootView = rootView;
    this.button = button;
    this.content = content;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTextBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      id = R.id.image_button;
      AppCompatImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A root of the wrong type therefore throws
      // ClassCastException before button_text is checked, while a missing image_button is still
      // reported first.
      ConstraintLayout content = (ConstraintLayout) rootView;

      // text is taken from the button_text id.
      id = R.id.button_text;
      DecoratorTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ButtonTextBinding((ConstraintLayout) rootView, button, content, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
