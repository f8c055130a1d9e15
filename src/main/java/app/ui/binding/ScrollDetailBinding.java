/*
 * Wraps the scroll_detail layout, a ScrollView root whose content holds an info area with a
 * channel photo, channel name, remaining-time text and a button layout. inflate creates the layout
 * and hands its root to bind; bind resolves each id in turn and throws for the first missing one.
 * The root is referenced twice, as rootView and as scrollView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ScrollDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ButtonLayout button;

  @NonNull
  public final DecoratorTextView channelNameTxt;

  @NonNull
  public final CoverImageView channelPhoto;

  @NonNull
  public final ConstraintLayout infoLayout;

  /**
   * Same ScrollView as rootView and getRoot(); bind assigns the root to both.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final DecoratorTextView timeRemainingTxt;

  private ScrollDetailBinding(@NonNull ScrollView rootView, @NonNull ButtonLayout button,
      @NonNull DecoratorTextView channelNameTxt, @NonNull CoverImageView channelPhoto,
      @NonNull ConstraintLayout infoLayout, @NonNull ScrollView scrollView,
      @NonNull DecoratorTextView timeRemainingTxt) {
    this.rootView = rootView;
    this.button = button;
    this.channelNameTxt = channelNameTxt;
    this.channelPhoto = channelPhoto;
    this.infoLayout = infoLayout;
    this.scrollView = scrollView;
    this.timeRemainingTxt = timeRemainingTxt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent without attaching
    // it; addView then attaches it only when asked, and root stays the ScrollView either way.
    View root = inflater.inflate(R.layout.scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is button, channel_name_txt, channel_photo, info_layout, time_remaining_txt;
      // when several are missing only the first in this order is reported.
      ButtonLayout button = ViewBindings.findChildViewById(rootView, R.id.button);
      if (button == null) {
        id = R.id.button;
        break missingId;
      }
      DecoratorTextView channelNameTxt = ViewBindings.findChildViewById(rootView, R.id.channel_name_txt);
      if (channelNameTxt == null) {
        id = R.id.channel_name_txt;
        break missingId;
      }
      CoverImageView channelPhoto = ViewBindings.findChildViewById(rootView, R.id.channel_photo);
      if (channelPhoto == null) {
        id = R.id.channel_photo;
        break missingId;
      }
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, R.id.info_layout);
      if (infoLayout == null) {
        id = R.id.info_layout;
        break missingId;
      }
      // The cast sits between lookups: a non-ScrollView root with button through info_layout all
      // present throws ClassCastException here, while one missing any of those ids reports the id
      // instead.
      ScrollView scrollView = (ScrollView) rootView;

      DecoratorTextView timeRemainingTxt = ViewBindings.findChildViewById(rootView, R.id.time_remaining_txt);
      if (timeRemainingTxt == null) {
        id = R.id.time_remaining_txt;
        break missingId;
      }
      // rootView is cast again for the constructor; it is the same object as scrollView.
      return new ScrollDetailBinding((ScrollView) rootView, button, channelNameTxt, channelPhoto,
          infoLayout, scrollView, timeRemainingTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
