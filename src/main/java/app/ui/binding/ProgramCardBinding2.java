/*
 * Inflates or binds the program_card layout, whose root is a ConstraintLayout. It exposes eleven
 * child views, the root as container, and two nested bindings built from the header_layout and
 * footer_layout children. bind looks up each child in a fixed order and breaks at the first null,
 * and the id last tried becomes the resource name in a NullPointerException. The two nested
 * children are passed to TitleOverlayBinding.bind and LoadingBinding.bind as soon as they are
 * found, so a failure inside those calls can end binding before later ids are checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ProgramCardBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * A nested binding wrapping the child with id header_layout.
   */
  @NonNull
  public final TitleOverlayBinding headerLayout;

  @NonNull
  public final ChannelImageView channelLogo;

  /**
   * The root itself, the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CoverImageView cover;

  @NonNull
  public final LogoImageView logo;

  /**
   * A nested binding wrapping the child with id footer_layout.
   */
  @NonNull
  public final LoadingBinding footerLayout;

  /**
   * Unlike container, this is a separate child found by the content id, so it can be missing and
   * make bind throw.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final View separator;

  @NonNull
  public final DecoratorTextView title;

  @NonNull
  public final DecoratorTextView subtitle;

  @NonNull
  public final DecoratorTextView time;

  @NonNull
  public final DecoratorTextView duration;

  private ProgramCardBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TitleOverlayBinding headerLayout, @NonNull ChannelImageView channelLogo,
      @NonNull ConstraintLayout container, @NonNull CoverImageView cover,
      @NonNull LogoImageView logo, @NonNull LoadingBinding footerLayout,
      @NonNull ConstraintLayout content, @NonNull View separator,
      @NonNull DecoratorTextView title, @NonNull DecoratorTextView subtitle,
      @NonNull DecoratorTextView time, @NonNull DecoratorTextView duration) {
    this.rootView = rootView;
    this.image = image;
    this.headerLayout = headerLayout;
    this.channelLogo = channelLogo;
    this.container = container;
    this.cover = cover;
    this.logo = logo;
    this.footerLayout = footerLayout;
    this.content = content;
    this.separator = separator;
    this.title = title;
    this.subtitle = subtitle;
    this.time = time;
    this.duration = duration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is added to directly.
   * Inflating against parent without attaching still gives the root the parent's layout params.
   */
  @NonNull
  public static ProgramCardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.program_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCardBinding2 bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      // Built before channelLogo is checked. Any exception from TitleOverlayBinding.bind therefore
      // wins over a later missing id in this method.
      TitleOverlayBinding binding_headerLayout = TitleOverlayBinding.bind(headerLayout);

      id = R.id.channelLogo;
      ChannelImageView channelLogo = ViewBindings.findChildViewById(rootView, id);
      if (channelLogo == null) {
        break missingId;
      }

      // A cast rather than a lookup. It throws ClassCastException for a non-ConstraintLayout root,
      // but only after image, header_layout and channelLogo are found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.cover;
      CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.logo;
      LogoImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // Like the header, this nested bind runs before content and the remaining ids are checked.
      LoadingBinding binding_footerLayout = LoadingBinding.bind(footerLayout);

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.time;
      DecoratorTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.duration;
      DecoratorTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      // Arguments must match the constructor order. Four DecoratorTextViews and two
      // ConstraintLayouts sit side by side, so a swap would compile and bind the wrong views.
      return new ProgramCardBinding2((ConstraintLayout) rootView, image, binding_headerLayout,
          channelLogo, container, cover, logo, binding_footerLayout, content, separator, title,
          subtitle, time, duration);
    }
    // For example, if everything up to time is found and duration is missing, id is R.id.duration
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
