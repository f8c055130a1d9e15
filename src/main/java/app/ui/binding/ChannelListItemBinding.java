/*
 * Holds typed references to the views of one channel list row, so callers can reach each button,
 * image, text and layout without doing their own lookups. inflate builds the row from its layout
 * and passes the new root to bind. bind finds every required child by id, casts each one to its
 * expected type and hands them all to the private constructor. bind either returns a binding with
 * every field set or throws, so no field of a built instance is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView;
import com.melvero.mca.go.R;

public final class ChannelListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton channelButton;

  @NonNull
  public final ChannelImageView channelImage;

  @NonNull
  public final LinearLayout channelInfo;

  @NonNull
  public final LinearLayout channelLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final AppCompatImageButton fullscreenButton;

  @NonNull
  public final AppCompatImageButton iconButton;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatImageButton shareButton;

  @NonNull
  public final Send2TVButtonView send2TvButton;

  @NonNull
  public final DecoratorTextView textView;

  @NonNull
  public final DecoratorTextView textView2;

  @NonNull
  public final LinearLayout viewLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument before
   * this call; the constructor itself only stores them.
   */
  private ChannelListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton channelButton, @NonNull ChannelImageView channelImage,
      @NonNull LinearLayout channelInfo, @NonNull LinearLayout channelLayout,
      @NonNull LinearLayout detailsLayout, @NonNull AppCompatImageButton fullscreenButton,
      @NonNull AppCompatImageButton iconButton, @NonNull AppCompatImageButton playButton,
      @NonNull AppCompatImageButton shareButton, @NonNull Send2TVButtonView send2TvButton,
      @NonNull DecoratorTextView textView, @NonNull DecoratorTextView textView2,
      @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.channelButton = channelButton;
    this.channelImage = channelImage;
    this.channelInfo = channelInfo;
    this.channelLayout = channelLayout;
    this.detailsLayout = detailsLayout;
    this.fullscreenButton = fullscreenButton;
    this.iconButton = iconButton;
    this.playButton = playButton;
    this.shareButton = shareButton;
    this.send2TvButton = send2TvButton;
    this.textView = textView;
    this.textView2 = textView2;
    this.viewLayout = viewLayout;
  }

  /**
   * Returns the LinearLayout that bind received as its root, typed as LinearLayout so callers need
   * no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves the row's children from rootView in a fixed order and stops at the first one not
   * found. Each step writes its id into the shared variable before the lookup, so when the labeled
   * block is left by break, id still holds the view that was missing. A view found under an
   * expected id but of another class fails its cast with ClassCastException instead.
   */
  @NonNull
  public static ChannelListItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the code after the block can read the last id
    // tried.
    int id;
    missingId: {
      id = R.id.channel_button;
      AppCompatImageButton channelButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (channelButton == null) {
        break missingId;
      }

      id = R.id.channel_list_item_channel_image;
      ChannelImageView channelImage = (ChannelImageView) ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.channel_info;
      LinearLayout channelInfo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelInfo == null) {
        break missingId;
      }

      id = R.id.channel_layout;
      LinearLayout channelLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (channelLayout == null) {
        break missingId;
      }

      // The root view also serves as the details layout.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.fullscreen_button;
      AppCompatImageButton fullscreenButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenButton == null) {
        break missingId;
      }

      id = R.id.icon_button;
      AppCompatImageButton iconButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) {
        break missingId;
      }

      id = R.id.play_button;
      AppCompatImageButton playButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      AppCompatImageButton shareButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.send2_tv_button;
      Send2TVButtonView send2TvButton = (Send2TVButtonView) ViewBindings.findChildViewById(rootView, id);
      if (send2TvButton == null) {
        break missingId;
      }

      id = R.id.channel_list_item_text_view;
      DecoratorTextView textView = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.channel_list_item_text_view2;
      DecoratorTextView textView2 = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.channel_list_item_view_layout;
      LinearLayout viewLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLayout == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; rootView is cast again for the root field
      // and is the same object passed as rootView_.
      return new ChannelListItemBinding((LinearLayout) rootView, channelButton, channelImage,
          channelInfo, channelLayout, rootView_, fullscreenButton, iconButton, playButton,
          shareButton, send2TvButton, textView, textView2, viewLayout);
    }
    // Turns the numeric id into its full resource name for the message. For example, if every view
    // up to channel_layout is found but fullscreen_button is not, the message names
    // fullscreen_button and the later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Builds a new row from its layout resource and binds it; passing true for attachToParent
   * requires a non-null parent.
   */
  @NonNull
  public static ChannelListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it can supply layout params for the root's
    // layout attributes while the view stays detached; the actual attach, if requested, happens
    // next.
    View root = inflater.inflate(R.layout.channel_list_item, parent, false);
    // Attaching here rather than inside inflate keeps the returned view the row itself instead of
    // the parent, which is the view bind must receive.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
