/*
 * Binds a labelled image row: two images, a LabelLayout and two text views below a LinearLayout
 * root. The class declares only bind, so a caller must create the view tree first and pass its
 * root in. bind checks the five children in a fixed order and throws on the first one absent, so a
 * built instance always has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class LabelledImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final LabelLayout annotationLayout;

  @NonNull
  public final DecoratorTextView mainText;

  @NonNull
  public final DecoratorTextView titleText;

  /**
   * Refers to the same object as the root, so any change made through either reference affects the
   * one view.
   */
  @NonNull
  public final LinearLayout viewLayout;

  private LabelledImageBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftImage,
      @NonNull ImageView rightImage, @NonNull LabelLayout annotationLayout,
      @NonNull DecoratorTextView mainText, @NonNull DecoratorTextView titleText,
      @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.annotationLayout = annotationLayout;
    this.mainText = mainText;
    this.titleText = titleText;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up five children in order (left image, right image, annotation layout, main text, title
   * text) and stops at the first one absent, so the thrown message names it.
   */
  @NonNull
  public static LabelledImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.left_image;
      ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.annotation_layout;
      LabelLayout annotationLayout = (LabelLayout) ViewBindings.findChildViewById(rootView, id);
      if (annotationLayout == null) {
        break missingId;
      }

      id = R.id.main_text;
      DecoratorTextView mainText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (mainText == null) {
        break missingId;
      }

      id = R.id.labelled_image_title_text;
      DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root view also serves as the view layout.
      LinearLayout viewLayout = (LinearLayout) rootView;

      // The root is cast to LinearLayout twice, once above for viewLayout and once here for the
      // root field; both casts yield the same reference.
      return new LabelledImageBinding((LinearLayout) rootView, leftImage, rightImage,
          annotationLayout, mainText, titleText, viewLayout);
    }
    // For example, with left_image and right_image present but annotation_layout absent, the block
    // is left with id set to annotation_layout, and the two text views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
