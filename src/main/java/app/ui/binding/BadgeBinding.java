/*
 * Binds an existing ConstraintLayout that must contain a badge image child. It exposes that child
 * and the root itself, once as the private rootView returned by getRoot and again as the public
 * container field. MovieDetailBinding builds one from its actions child, so a missing badge there
 * surfaces as this class's exception.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class BadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final ConstraintLayout container;

  private BadgeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView badge,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.badge = badge;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BadgeBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      id = R.id.badge;
      AppCompatImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // container is the root, not a child, so it needs no lookup and cannot be missing. Any other
      // root type makes this cast throw ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new BadgeBinding((ConstraintLayout) rootView, badge, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
