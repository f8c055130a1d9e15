/*
 * Holds typed references to the views of the age_rating layout: a LinearLayout root, an
 * AgeRatingImageView and a DecoratorTextView. inflate creates the layout without attaching it,
 * adds it to the parent only when asked, and then hands it to bind. bind looks up each required
 * child by id and throws on the first one that is missing. The root view is stored twice, as
 * rootView and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class AgeRatingBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AgeRatingImageView ageRatingImage;

  /**
   * This is the same object as rootView. bind casts the root into it and does not look it up as a
   * child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final DecoratorTextView textView;

  private AgeRatingBinding2(@NonNull LinearLayout rootView,
      @NonNull AgeRatingImageView ageRatingImage, @NonNull LinearLayout container,
      @NonNull DecoratorTextView textView) {
    this.rootView = rootView;
    this.ageRatingImage = ageRatingImage;
    this.container = container;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AgeRatingBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view to it. addView below attaches the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.age_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AgeRatingBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.age_rating_image;
      AgeRatingImageView ageRatingImage = ViewBindings.findChildViewById(rootView, id);
      if (ageRatingImage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after age_rating_image
      // has already been found.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.age_rating_text;
      DecoratorTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new AgeRatingBinding2((LinearLayout) rootView, ageRatingImage, container, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
