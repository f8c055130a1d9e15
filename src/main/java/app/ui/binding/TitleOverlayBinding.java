/*
 * Wraps an inflated view whose root is a ConstraintLayout with two required children: a divider
 * and a title DecoratorTextView. bind casts the root first, then looks up line_divider and
 * overlay_title_view in that order. The first missing child is reported by resource name. The root
 * is exposed both as rootView and as container.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class TitleOverlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final DecoratorTextView titleView;

  private TitleOverlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View divider,
      @NonNull DecoratorTextView titleView) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast happens before any id is set. No break occurs before the first assignment, so id
      // is always assigned when the message line runs.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.line_divider;
      // Typed as a plain View, so any view class under line_divider is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.overlay_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new TitleOverlayBinding((ConstraintLayout) rootView, container, divider, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
