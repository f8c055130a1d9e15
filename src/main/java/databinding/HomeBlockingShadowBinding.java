/*
 * Wraps an inflated home-blocking layout: inflate builds the views and passes the root to bind,
 * bind finds the lock image under the root and constructs the binding, and getRoot gives the root
 * back. The root ConstraintLayout itself serves as the shadow view, so only the image is looked
 * up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

/**
 * Binds layout/home_blocking_shadow.xml, the shade and lock icon over content blocked outside the home zone.
 */
public final class HomeBlockingShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout homeBlockingShadowView;

  @NonNull
  public final AppCompatImageView homeBlockingImageView;

  private HomeBlockingShadowBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView homeBlockingImageView) {
    this.rootView = rootView;
    this.homeBlockingShadowView = rootView;
    this.homeBlockingImageView = homeBlockingImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBlockingShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBlockingShadowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so the root gets layout params from it. The view is
    // added below when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.home_blocking_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws a NullPointerException naming the first view id the layout lacks. */
  @NonNull
  public static HomeBlockingShadowBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still naming the view
    // that was not found.
    missingId: {
      id = R.id.home_blocking_image_view;
      AppCompatImageView homeBlockingImageView = ViewBindings.findChildViewById(rootView, id);
      if (homeBlockingImageView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
      return new HomeBlockingShadowBinding((ConstraintLayout) rootView, homeBlockingImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
