/*
 * Binds a card whose CardView root holds one ProfileImageView; inflate creates it from its layout,
 * and bind finds that image by id or throws naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.R;

public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProfileImageView profileImage;

  private ProfileCardBinding(@NonNull CardView rootView,
      @NonNull ProfileImageView profileImage) {
    this.rootView = rootView;
    this.profileImage = profileImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With a single required child, the failure path can only ever report
   * profile_avatar_card_profile_image.
   */
  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.profile_avatar_card_profile_image;
      ProfileImageView profileImage = (ProfileImageView) ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // The root is cast to CardView after the image lookup, so a root of another class fails with
      // ClassCastException only when the image was found.
      return new ProfileCardBinding((CardView) rootView, profileImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is profile_avatar_card; bind still receives the card root because
    // attaching to the parent is done separately below.
    View root = inflater.inflate(R.layout.profile_avatar_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
