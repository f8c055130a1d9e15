/*
 * Gives typed access to the eleven child views of the channel cover item layout, whose root is a
 * ConstraintLayout. The inflate method creates the layout and then calls bind. bind resolves every
 * child by resource id, in the order the fields are passed to the constructor, and throws on the
 * first id it cannot find. Several fields are filled from ids whose names differ from the field
 * names, so the id lookups in bind, not the field names, show which view each field holds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ChannelCoverItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout actionContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ChannelCoverLayout channelCoverImageBox;

  @NonNull
  public final DecoratorTextView channelCoverImageTextBox;

  @NonNull
  public final ConstraintLayout channelInfoContainer;

  @NonNull
  public final ImageView channelLogoImage;

  @NonNull
  public final ImageView channelSubtitle;

  @NonNull
  public final LinearLayout channelTitle;

  @NonNull
  public final LinearLayout divider;

  /**
   * Typed as plain View, so whatever view type carries R.id.top_container in the layout is
   * accepted without a cast.
   */
  @NonNull
  public final View topContainer;

  /**
   * Filled from R.id.title_text_1, not from an id matching this field's name.
   */
  @NonNull
  public final DecoratorTextView watchLiveImage;

  private ChannelCoverItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout actionContainer, @NonNull LinearLayout bottomContainer,
      @NonNull ChannelCoverLayout channelCoverImageBox,
      @NonNull DecoratorTextView channelCoverImageTextBox,
      @NonNull ConstraintLayout channelInfoContainer, @NonNull ImageView channelLogoImage,
      @NonNull ImageView channelSubtitle, @NonNull LinearLayout channelTitle,
      @NonNull LinearLayout divider, @NonNull View topContainer,
      @NonNull DecoratorTextView watchLiveImage) {
    this.rootView = rootView;
    this.actionContainer = actionContainer;
    this.bottomContainer = bottomContainer;
    this.channelCoverImageBox = channelCoverImageBox;
    this.channelCoverImageTextBox = channelCoverImageTextBox;
    this.channelInfoContainer = channelInfoContainer;
    this.channelLogoImage = channelLogoImage;
    this.channelSubtitle = channelSubtitle;
    this.channelTitle = channelTitle;
    this.divider = divider;
    this.topContainer = topContainer;
    this.watchLiveImage = watchLiveImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent must not be null, because it is used both for layout params and for addView.
   */
  @NonNull
  public static ChannelCoverItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent set to false lets the inflater use the parent's layout params
    // for the XML root without attaching it. Attaching is done separately below, so bind always
    // receives the item root itself and not the parent.
    View root = inflater.inflate(R.layout.channel_cover_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any NullPointerException from a missing child surfaces here, after the view may already have
    // been added to the parent.
    return bind(root);
  }

  /**
   * The lookups run in this order: action, bottom, cover box, cover text box, info container,
   * logo, subtitle, title, divider, top container, then R.id.title_text_1. The first null among
   * them decides which id the exception reports.
   */
  @NonNull
  public static ChannelCoverItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_container;
      LinearLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.channel_cover_image_box;
      ChannelCoverLayout channelCoverImageBox = ViewBindings.findChildViewById(rootView, id);
      if (channelCoverImageBox == null) {
        break missingId;
      }

      id = R.id.channel_cover_image_text_box;
      DecoratorTextView channelCoverImageTextBox = ViewBindings.findChildViewById(rootView, id);
      if (channelCoverImageTextBox == null) {
        break missingId;
      }

      id = R.id.channel_info_container;
      ConstraintLayout channelInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoContainer == null) {
        break missingId;
      }

      id = R.id.channel_logo_image;
      ImageView channelLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (channelLogoImage == null) {
        break missingId;
      }

      id = R.id.channel_subtitle;
      ImageView channelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (channelSubtitle == null) {
        break missingId;
      }

      id = R.id.channel_title;
      LinearLayout channelTitle = ViewBindings.findChildViewById(rootView, id);
      if (channelTitle == null) {
        break missingId;
      }

      // The divider field comes from R.id.channel_cover_item_divider.
      id = R.id.channel_cover_item_divider;
      LinearLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.top_container;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.title_text_1;
      DecoratorTextView watchLiveImage = ViewBindings.findChildViewById(rootView, id);
      if (watchLiveImage == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed. A root that is not a
      // ConstraintLayout throws ClassCastException at this point, not the missing-view exception.
      return new ChannelCoverItemBinding((ConstraintLayout) rootView, actionContainer,
          bottomContainer, channelCoverImageBox, channelCoverImageTextBox, channelInfoContainer,
          channelLogoImage, channelSubtitle, channelTitle, divider, topContainer, watchLiveImage);
    }
    // Names the id of the first lookup that returned null. For example, if only the logo image is
    // absent, the five earlier lookups pass and the resource name of R.id.channel_logo_image is
    // used.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
