/*
 * Wraps an inflated view whose root is a ConstraintLayout with three required children: an
 * AppCompatImageView, a ChannelImageView and a DecoratorTextView. There is no inflate method, so
 * callers pass a view they have already created. bind checks the children in order and names the
 * first missing one by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ChannelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ChannelImageView channelImage;

  @NonNull
  public final DecoratorTextView titleView;

  private ChannelItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView iconView,
      @NonNull ChannelImageView channelImage, @NonNull DecoratorTextView titleView) {
    this.rootView = rootView;
    this.container = container;
    this.iconView = iconView;
    this.channelImage = channelImage;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a wrong root type throws ClassCastException even when
      // all children are present. id is not yet assigned here. That is allowed because no break
      // can happen before the first assignment to id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.favouriteImageView;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // Found under labelImageView but typed as ChannelImageView. A view of another class under
      // this id would throw ClassCastException from the generic lookup.
      id = R.id.labelImageView;
      ChannelImageView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ChannelItemBinding((ConstraintLayout) rootView, container, iconView, channelImage,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
