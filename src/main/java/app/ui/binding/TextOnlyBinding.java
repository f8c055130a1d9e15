/*
 * Wraps the text_only layout, a ConstraintLayout root with one DecoratorTextView found by the id
 * label. inflate creates the layout and hands it to bind, which resolves that single id and throws
 * with its resource name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class TextOnlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind assigns the root itself with no lookup.
   */
  @NonNull
  public final ConstraintLayout baseConstraintLayout;

  @NonNull
  public final DecoratorTextView label;

  private TextOnlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout baseConstraintLayout, @NonNull DecoratorTextView label) {
    this.rootView = rootView;
    this.baseConstraintLayout = baseConstraintLayout;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.text_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs first, so a root that is not a ConstraintLayout throws ClassCastException
      // before label is searched.
      ConstraintLayout baseConstraintLayout = (ConstraintLayout) rootView;

      DecoratorTextView label = ViewBindings.findChildViewById(rootView, R.id.label);
      if (label == null) {
        id = R.id.label;
        break missingId;
      }
      return new TextOnlyBinding((ConstraintLayout) rootView, baseConstraintLayout, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
