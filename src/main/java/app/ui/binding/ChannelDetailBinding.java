/*
 * Binds the channel_detail layout, rooted in a FrameLayout, to nine typed child views and one
 * nested binding for the info_panel child. inflate creates the root detached, adds it to the
 * parent only when asked, and then calls bind. bind looks up each child in order and keeps the
 * current id in id. A missing view ends the labelled block and is reported by resource name. The
 * nested panel is bound only after its view has been found. The root is stored both as rootView
 * and as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ChannelDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ChannelImageView channelImage;

  @NonNull
  public final CommercializationIconView commercialIcon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CoverImageView coverImage;

  @NonNull
  public final LogoImageView logoImage;

  /**
   * Filled from the pvr_recorded_indicator id and typed as a plain View.
   */
  @NonNull
  public final View divider;

  /**
   * coverImage and backgroundCover share the CoverImageView type but come from cover_image and
   * background_cover_image respectively.
   */
  @NonNull
  public final CoverImageView backgroundCover;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final View separator;

  @NonNull
  public final DecoratorTextView subtitleView;

  /**
   * Holds the binding built by passing the info_panel child to InfoBinding.bind.
   */
  @NonNull
  public final InfoBinding infoPanel;

  private ChannelDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ChannelImageView channelImage,
      @NonNull CommercializationIconView commercialIcon, @NonNull FrameLayout container,
      @NonNull CoverImageView coverImage, @NonNull LogoImageView logoImage, @NonNull View divider,
      @NonNull CoverImageView backgroundCover, @NonNull DecoratorTextView titleView,
      @NonNull View separator, @NonNull DecoratorTextView subtitleView,
      @NonNull InfoBinding infoPanel) {
    this.rootView = rootView;
    this.channelImage = channelImage;
    this.commercialIcon = commercialIcon;
    this.container = container;
    this.coverImage = coverImage;
    this.logoImage = logoImage;
    this.divider = divider;
    this.backgroundCover = backgroundCover;
    this.titleView = titleView;
    this.separator = separator;
    this.subtitleView = subtitleView;
    this.infoPanel = infoPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channel_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.channel_image;
      ChannelImageView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      // The lookup order decides which id is reported when several are missing. With channel_image
      // present and both commercializationImageView and cover_image absent, the message names
      // commercializationImageView.
      id = R.id.commercializationImageView;
      CommercializationIconView commercialIcon = ViewBindings.findChildViewById(rootView, id);
      if (commercialIcon == null) {
        break missingId;
      }

      // This is a cast of the root, not a lookup. A root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.cover_image;
      CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      LogoImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.pvr_recorded_indicator;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.background_cover_image;
      CoverImageView backgroundCover = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCover == null) {
        break missingId;
      }

      id = R.id.channel_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // separator is a plain View, so the layout may use any view class under this id.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      DecoratorTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.info_panel;
      // Fetched as a plain View because it is passed on to InfoBinding.bind rather than stored
      // directly.
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }
      // Runs only once info_panel is known to exist. Anything InfoBinding.bind throws passes
      // straight up to the caller.
      InfoBinding infoPanel = InfoBinding.bind(infoView);

      // rootView and container receive the same FrameLayout.
      return new ChannelDetailBinding((FrameLayout) rootView, channelImage, commercialIcon,
          container, coverImage, logoImage, divider, backgroundCover, titleView, separator,
          subtitleView, infoPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
