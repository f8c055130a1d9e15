/*
 * Binds a landing page: a brand logo and a network logo inside a ConstraintLayout root. inflate
 * builds the page and passes its root to bind, which finds the two logos by id and throws if
 * either is missing, so a built instance has all three fields set.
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

import com.melvero.mca.go.common.widgets.images.networkimages.LandingImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.NetworkImageView;
import com.melvero.mca.go.R;

public final class LandingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetworkImageView brandLogo;

  @NonNull
  public final ConstraintLayout networkLayout;

  @NonNull
  public final LandingImageView networkLogo;

  private LandingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull NetworkImageView brandLogo, @NonNull ConstraintLayout networkLayout,
      @NonNull LandingImageView networkLogo) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.networkLayout = networkLayout;
    this.networkLogo = networkLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the two logos are looked up. The root cast for networkLayout sits between those lookups,
   * so a root of the wrong class fails with ClassCastException after brand_logo is found but
   * before network_logo is checked.
   */
  @NonNull
  public static LandingPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.brand_logo;
      NetworkImageView brandLogo = (NetworkImageView) ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      // The root view also serves as the network layout.
      ConstraintLayout networkLayout = (ConstraintLayout) rootView;

      id = R.id.network_logo;
      LandingImageView networkLogo = (LandingImageView) ViewBindings.findChildViewById(rootView, id);
      if (networkLogo == null) {
        break missingId;
      }

      return new LandingPageBinding((ConstraintLayout) rootView, brandLogo, networkLayout,
          networkLogo);
    }
    // id holds brand_logo or network_logo, whichever lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * attachToParent true requires a non-null parent; the root is attached after inflation, so bind
   * receives the page root itself.
   */
  @NonNull
  public static LandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
