/*
 * Wraps an inflated live cover: inflate builds the layout and calls bind, which finds nine plain
 * child views and four included sub-layouts under the root. bind binds each sub-layout through its
 * own binding class and hands everything to the private constructor. The root ConstraintLayout
 * doubles as contentLayout. Lookups run in a fixed order, and the first missing id ends bind with
 * an exception, so no binding is returned while a required view is absent. Callers reach the
 * nested views through the widget fields, each itself a binding with its own root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;

/**
 * Binds layout/live_legacy_cover_content.xml, the views that LiveLegacyCoverLayout shows.
 */
public final class LiveLegacyCoverContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CoverImageView imageCoverLive;

  @NonNull
  public final View shadowCoverLive;

  @NonNull
  public final ProgramProgressBar progressBarCoverLive;

  @NonNull
  public final ChannelImageView imageChannelCoverLive;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView bottomEndCoverLive;

  @NonNull
  public final View shadowLogoCoverLive;

  @NonNull
  public final CommercializationIconView imageCommercializationIconCoverLive;

  @NonNull
  public final View viewBottomEndCover;

  /**
   * Nested binding of the included miniguide layout, built by MiniguideCoverLiveBinding.bind on
   * the included view.
   */
  @NonNull
  public final MiniguideCoverLiveBinding widgetMiniguideCoverLive;

  @NonNull
  public final PvrShadowBinding widgetPvrShadow;

  @NonNull
  public final HomeBlockingShadowBinding widgetHomeBlockingShadow;

  @NonNull
  public final SelectedShadowBinding widgetSelectedShadow;

  private LiveLegacyCoverContentBinding(@NonNull ConstraintLayout rootView, @NonNull CoverImageView imageCoverLive, @NonNull View shadowCoverLive, @NonNull ProgramProgressBar progressBarCoverLive, @NonNull ChannelImageView imageChannelCoverLive, @NonNull ImageView iconImage, @NonNull ImageView bottomEndCoverLive, @NonNull View shadowLogoCoverLive, @NonNull CommercializationIconView imageCommercializationIconCoverLive, @NonNull View viewBottomEndCover, @NonNull MiniguideCoverLiveBinding widgetMiniguideCoverLive, @NonNull PvrShadowBinding widgetPvrShadow, @NonNull HomeBlockingShadowBinding widgetHomeBlockingShadow, @NonNull SelectedShadowBinding widgetSelectedShadow) {
    this.rootView = rootView;
    // The root view is kept twice: as rootView for getRoot and as contentLayout for callers.
    this.contentLayout = rootView;
    this.imageCoverLive = imageCoverLive;
    this.shadowCoverLive = shadowCoverLive;
    this.progressBarCoverLive = progressBarCoverLive;
    this.imageChannelCoverLive = imageChannelCoverLive;
    this.iconImage = iconImage;
    this.bottomEndCoverLive = bottomEndCoverLive;
    this.shadowLogoCoverLive = shadowLogoCoverLive;
    this.imageCommercializationIconCoverLive = imageCommercializationIconCoverLive;
    this.viewBottomEndCover = viewBottomEndCover;
    this.widgetMiniguideCoverLive = widgetMiniguideCoverLive;
    this.widgetPvrShadow = widgetPvrShadow;
    this.widgetHomeBlockingShadow = widgetHomeBlockingShadow;
    this.widgetSelectedShadow = widgetSelectedShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveLegacyCoverContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from its layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveLegacyCoverContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given with attach false so the root receives its layout params. attachToParent
    // true then adds the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.live_legacy_cover_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws a NullPointerException naming the first view id the layout lacks. */
  @NonNull
  public static LiveLegacyCoverContentBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block to the throw below, with id still holding
    // the id that was not found.
    missingId: {
      id = R.id.image_cover_live;
      CoverImageView imageCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (imageCoverLive == null) {
        break missingId;
      }

      id = R.id.shadow_cover_live;
      View shadowCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (shadowCoverLive == null) {
        break missingId;
      }

      id = R.id.progress_bar_cover_live;
      ProgramProgressBar progressBarCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (progressBarCoverLive == null) {
        break missingId;
      }

      id = R.id.image_channel_cover_live;
      ChannelImageView imageChannelCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (imageChannelCoverLive == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.bottom_end_cover_live;
      ImageView bottomEndCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (bottomEndCoverLive == null) {
        break missingId;
      }

      id = R.id.shadow_logo_cover_live;
      View shadowLogoCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (shadowLogoCoverLive == null) {
        break missingId;
      }

      id = R.id.image_commercialization_icon_cover_live;
      CommercializationIconView imageCommercializationIconCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (imageCommercializationIconCoverLive == null) {
        break missingId;
      }

      id = R.id.view_bottom_end_cover;
      View viewBottomEndCover = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomEndCover == null) {
        break missingId;
      }

      // From here on, each lookup finds an included layout's root by the include's id, and that
      // layout's own binding class then binds the found view.
      id = R.id.widget_miniguide_cover_live;
      View widgetMiniguideCoverLiveView = ViewBindings.findChildViewById(rootView, id);
      if (widgetMiniguideCoverLiveView == null) {
        break missingId;
      }
      // MiniguideCoverLiveBinding.bind checks its own five children and throws its own
      // NullPointerException naming the first missing one, so this bind can also fail with a
      // nested id.
      MiniguideCoverLiveBinding widgetMiniguideCoverLive = MiniguideCoverLiveBinding.bind(widgetMiniguideCoverLiveView);

      id = R.id.widget_pvr_shadow;
      View widgetPvrShadowView = ViewBindings.findChildViewById(rootView, id);
      if (widgetPvrShadowView == null) {
        break missingId;
      }
      // PvrShadowBinding.bind only casts the view to ConstraintLayout, so no further ids are
      // checked for this include.
      PvrShadowBinding widgetPvrShadow = PvrShadowBinding.bind(widgetPvrShadowView);

      id = R.id.widget_home_blocking_shadow;
      View widgetHomeBlockingShadowView = ViewBindings.findChildViewById(rootView, id);
      if (widgetHomeBlockingShadowView == null) {
        break missingId;
      }
      // HomeBlockingShadowBinding.bind requires the lock image inside the include and throws,
      // naming it, if it is absent.
      HomeBlockingShadowBinding widgetHomeBlockingShadow = HomeBlockingShadowBinding.bind(widgetHomeBlockingShadowView);

      id = R.id.widget_selected_shadow;
      View widgetSelectedShadowView = ViewBindings.findChildViewById(rootView, id);
      if (widgetSelectedShadowView == null) {
        break missingId;
      }
      // Like the PVR shade, this include is only cast to ConstraintLayout, with no child lookup.
      SelectedShadowBinding widgetSelectedShadow = SelectedShadowBinding.bind(widgetSelectedShadowView);

      // Reached only after all thirteen lookups succeeded; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LiveLegacyCoverContentBinding((ConstraintLayout) rootView, imageCoverLive, shadowCoverLive, progressBarCoverLive, imageChannelCoverLive, iconImage, bottomEndCoverLive, shadowLogoCoverLive, imageCommercializationIconCoverLive, viewBottomEndCover, widgetMiniguideCoverLive, widgetPvrShadow, widgetHomeBlockingShadow, widgetSelectedShadow);
    }
    // Reports the resource name of the id whose lookup failed, such as one of the include ids when
    // an include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
