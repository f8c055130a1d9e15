/*
 * Gives typed access to the detail panel layout: images, text views, four image buttons, a
 * metadata RecyclerView, two guidelines and nested containers, all under a ConstraintLayout root.
 * The inflate method creates the layout and then calls bind. bind resolves fifteen children by
 * resource id and casts the root once. The constructor takes its parameters in a different order
 * from the field declarations, so arguments must be matched by position against the constructor,
 * not against the field list. The first missing id aborts construction with an exception that
 * names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.AgeRatingDescriptorsLayout;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AgeRatingDescriptorsLayout ageRatingDescriptorsBox;

  @NonNull
  public final ButtonLayout buttonLayout;

  @NonNull
  public final ChannelCoverLayout channelCoverImageBox;

  /**
   * The same object as rootView: bind passes one cast reference for both.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final DecoratorTextView description;

  /**
   * Filled from R.id.channel_subtitle, not from an id matching this field's name.
   */
  @NonNull
  public final AppCompatImageButton favouriteIcon;

  @NonNull
  public final CoverImageView imageView;

  @NonNull
  public final RecyclerView metadataRecyclerView;

  @NonNull
  public final Guideline mlGuide;

  @NonNull
  public final Guideline mrGuide;

  @NonNull
  public final AppCompatImageButton playIconImage;

  @NonNull
  public final DecoratorTextView programInfo;

  @NonNull
  public final AppCompatImageButton shareIcon;

  @NonNull
  public final AppCompatImageButton watchlistIcon;

  @NonNull
  public final DecoratorTextView title;

  /**
   * Parameter order is root, contentContainer, age rating box, button layout, cover box, image,
   * description, favourite, metadata list, the two guidelines, program info, play, container,
   * share, watchlist, title. This order must stay in step with the argument list in bind.
   */
  private DetailPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentContainer,
      @NonNull AgeRatingDescriptorsLayout ageRatingDescriptorsBox,
      @NonNull ButtonLayout buttonLayout, @NonNull ChannelCoverLayout channelCoverImageBox,
      @NonNull CoverImageView imageView, @NonNull DecoratorTextView description,
      @NonNull AppCompatImageButton favouriteIcon, @NonNull RecyclerView metadataRecyclerView,
      @NonNull Guideline mlGuide, @NonNull Guideline mrGuide,
      @NonNull DecoratorTextView programInfo, @NonNull AppCompatImageButton playIconImage,
      @NonNull ConstraintLayout container,
      @NonNull AppCompatImageButton shareIcon, @NonNull AppCompatImageButton watchlistIcon,
      @NonNull DecoratorTextView title) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ageRatingDescriptorsBox = ageRatingDescriptorsBox;
    this.buttonLayout = buttonLayout;
    this.channelCoverImageBox = channelCoverImageBox;
    this.imageView = imageView;
    this.description = description;
    this.favouriteIcon = favouriteIcon;
    this.metadataRecyclerView = metadataRecyclerView;
    this.mlGuide = mlGuide;
    this.mrGuide = mrGuide;
    this.programInfo = programInfo;
    this.playIconImage = playIconImage;
    this.container = container;
    this.shareIcon = shareIcon;
    this.watchlistIcon = watchlistIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent must not be null. It supplies the root's layout params and is the target of addView
   * when attachToParent is true.
   */
  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself, so bind always receives the panel root
    // rather than the parent.
    View root = inflater.inflate(R.layout.detail_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a ConstraintLayout that contains every id looked up below.
   */
  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The age rating field is filled from R.id.descriptors_layout, and the next lookups use
      // R.id.button_layout_1, R.id.image_view_1 and R.id.description_1, whose names differ from
      // the fields that receive them.
      id = R.id.descriptors_layout;
      AgeRatingDescriptorsLayout ageRatingDescriptorsBox = ViewBindings.findChildViewById(rootView, id);
      if (ageRatingDescriptorsBox == null) {
        break missingId;
      }

      id = R.id.button_layout_1;
      ButtonLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.channel_cover_image_box;
      ChannelCoverLayout channelCoverImageBox = ViewBindings.findChildViewById(rootView, id);
      if (channelCoverImageBox == null) {
        break missingId;
      }

      id = R.id.image_view_1;
      CoverImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.description_1;
      DecoratorTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.channel_subtitle;
      AppCompatImageButton favouriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favouriteIcon == null) {
        break missingId;
      }

      id = R.id.metadata_recycler_view;
      RecyclerView metadataRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (metadataRecyclerView == null) {
        break missingId;
      }

      id = R.id.ml_guide;
      Guideline mlGuide = ViewBindings.findChildViewById(rootView, id);
      if (mlGuide == null) {
        break missingId;
      }

      id = R.id.mr_guide;
      Guideline mrGuide = ViewBindings.findChildViewById(rootView, id);
      if (mrGuide == null) {
        break missingId;
      }

      id = R.id.program_info;
      DecoratorTextView programInfo = ViewBindings.findChildViewById(rootView, id);
      if (programInfo == null) {
        break missingId;
      }

      id = R.id.play_icon_image;
      AppCompatImageButton playIconImage = ViewBindings.findChildViewById(rootView, id);
      if (playIconImage == null) {
        break missingId;
      }

      // This cast runs after twelve lookups have succeeded. A root of the wrong type whose first
      // twelve children are all present throws ClassCastException here, not the missing-view
      // exception.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.share_icon;
      AppCompatImageButton shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.watchlist_icon;
      AppCompatImageButton watchlistIcon = ViewBindings.findChildViewById(rootView, id);
      if (watchlistIcon == null) {
        break missingId;
      }

      // The title field comes from R.id.title_text_1.
      id = R.id.title_text_1;
      DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // container is passed in both the rootView position and the container position, so getRoot()
      // and container return the same instance.
      return new DetailPanelBinding(container, contentContainer, ageRatingDescriptorsBox,
          buttonLayout, channelCoverImageBox, imageView, description, favouriteIcon,
          metadataRecyclerView, mlGuide, mrGuide, programInfo, playIconImage, container,
          shareIcon, watchlistIcon, title);
    }
    // Reports the first of the fifteen ids that was not found. For example, if only the share icon
    // is missing, the fourteenth assignment, R.id.share_icon, is what id holds here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
