/*
 * Binds the view_logo layout: a LinearLayout root that is also exposed as container, an inner
 * LinearLayout, a logo ImageView and a description DecoratorTextView. inflate creates the tree and
 * calls bind. bind resolves the children in order and throws with the resource name of the first
 * id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ImageTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final DecoratorTextView descriptionText;

  private ImageTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout contentLayout, @NonNull ImageView logoImage,
      @NonNull DecoratorTextView descriptionText) {
    this.rootView = rootView;
    this.container = container;
    this.contentLayout = contentLayout;
    this.logoImage = logoImage;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to the parent afterwards, so bind always receives
    // the layout root.
    View root = inflater.inflate(R.layout.view_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // container is the root cast, so container and getRoot are the same LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      // The id named container fills the contentLayout field, not the container field; keep this
      // in mind when matching fields to layout ids.
      id = R.id.container;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The field names do not follow the ids: logoImage comes from icon, and descriptionText
      // below comes from title.
      id = R.id.icon;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.title;
      DecoratorTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      return new ImageTextBinding((LinearLayout) rootView, container, contentLayout, logoImage,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
