/*
 * Binds the image_overlay layout. bind() wraps the section_view child in a
 * ConstraintContainerBinding, finds the image view, and stores the root ConstraintLayout as both
 * rootView and container. Both inflate() overloads inflate the layout and then delegate to bind().
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ImageOverlayBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout container;

  public final ConstraintContainerBinding sectionBinding;

  public final ImageView imageView;

  private ImageOverlayBinding(ConstraintLayout rootView, ConstraintContainerBinding sectionBinding, ConstraintLayout container, ImageView imageView) {
    this.rootView = rootView;
    this.sectionBinding = sectionBinding;
    this.container = container;
    this.imageView = imageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ImageOverlayBinding bind(View rootView) {
    // Holds the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.section_view;
      View sectionView = ViewBindings.findChildViewById(rootView, R.id.section_view);
      if (sectionView != null) {
        ConstraintContainerBinding sectionBinding = ConstraintContainerBinding.bind(sectionView);
        // The root is cast before the image lookup, so a root of the wrong type throws
        // ClassCastException even when the image view is missing.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.image_overlay_image_view);
        if (imageView != null) {
          return new ImageOverlayBinding(constraintLayout, sectionBinding, constraintLayout, imageView);
        }
        // Unlike the earlier step, id is set after the failed lookup, which still makes the
        // message name the image view.
        id = R.id.image_overlay_image_view;
      }
    }

    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * No parent is passed, so the view is inflated detached and gets no layout parameters from a
   * parent.
   */
  public static ImageOverlayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ImageOverlayBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_overlay, parent, false);
    // The view is added here rather than by inflate(), so it is attached at most once. parent must
    // be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
