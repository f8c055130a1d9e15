/*
 * Inflates or binds the title_text layout, a ConstraintLayout root with one required
 * DecoratorTextView child. inflate creates the tree and always passes it to bind. bind casts the
 * root, which also becomes the content field, and then looks up the text id. If that child is
 * missing, it throws a NullPointerException naming the id, so a returned binding always has both
 * fields set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class TitleTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final DecoratorTextView text;

  private TitleTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull DecoratorTextView text) {
    this.rootView = rootView;
    this.content = content;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used for layout params even when not attaching, and must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static TitleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleTextBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before the text
      // lookup.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.text;
      DecoratorTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new TitleTextBinding((ConstraintLayout) rootView, content, text);
    }
    // Only the text lookup can break out of the block, so when this line runs, id is always
    // R.id.text and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
