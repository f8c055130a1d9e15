/*
 * Binds the profile_item layout, rooted in a ConstraintLayout, to a ProfileImageView, a CardView
 * and a DecoratorTextView. inflate creates the root detached from parent, adds it only when
 * attachToParent is true, and calls bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ProfileItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProfileImageView profileImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final DecoratorTextView nameView;

  private ProfileItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProfileImageView profileImage, @NonNull CardView cardView,
      @NonNull DecoratorTextView nameView) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.cardView = cardView;
    this.nameView = nameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView separately keeps the returned view as the inflated
    // root, which is what bind needs. Inflating with attachToRoot set to true would return the
    // parent instead.
    View root = inflater.inflate(R.layout.profile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.profile_image;
      ProfileImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // Found by profile_card. If profile_image was found but this view is absent, the message
      // names profile_card.
      id = R.id.profile_card;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.name;
      DecoratorTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a ConstraintLayout fails with
      // ClassCastException after all lookups succeed.
      return new ProfileItemBinding((ConstraintLayout) rootView, profileImage, cardView, nameView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
