/*
 * Wraps a banner item layout in a view binding. bind() finds the guideline and the image view
 * among the root's children. It casts the root itself to ConstraintLayout and passes it as both
 * rootView and contentLayout, so those two fields always hold the same object. A binding can only
 * be built through bind(), which throws rather than return one with a missing view.
 */
package app.ui.binding;

import android.view.View;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class BannerItemBinding implements ViewBinding {
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

  public final androidx.constraintlayout.widget.Guideline guideline;

  public final androidx.appcompat.widget.AppCompatImageView imageView;

  private BannerItemBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
      androidx.constraintlayout.widget.ConstraintLayout contentLayout,
      androidx.constraintlayout.widget.Guideline guideline,
      androidx.appcompat.widget.AppCompatImageView imageView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.guideline = guideline;
    this.imageView = imageView;
  }

  @Override
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  public static BannerItemBinding bind(View rootView) {
    // Holds the id of the first view that could not be found.
    int id;
    // The block has no break. It is left by falling through when a lookup returns null, and at
    // that point id still names the view that was just searched for.
    missingId: {
      id = R.id.banner_item_guideline;
      androidx.constraintlayout.widget.Guideline guideline = (androidx.constraintlayout.widget.Guideline) ViewBindings.findChildViewById(rootView, R.id.banner_item_guideline);
      if (guideline != null) {
        id = R.id.banner_item_image_view;
        androidx.appcompat.widget.AppCompatImageView imageView = (androidx.appcompat.widget.AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.banner_item_image_view);
        if (imageView != null) {
          // This cast is unchecked, so a root of another type throws ClassCastException instead of
          // the missing-view error.
          androidx.constraintlayout.widget.ConstraintLayout contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;
          return new BannerItemBinding(contentLayout,
              contentLayout, guideline, imageView);
        }
      }
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
