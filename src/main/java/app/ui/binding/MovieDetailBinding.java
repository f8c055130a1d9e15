/*
 * Inflates or binds the movie_detail layout, whose root is a ConstraintLayout. It exposes nineteen
 * child views, the root again as content, and two nested bindings. bind finds each child by id in
 * a fixed order and breaks at the first null, and that id's resource name goes into a
 * NullPointerException. The details and actions children are only checked for presence here. They
 * are then handed to ImageOnlyBinding.bind and BadgeBinding.bind, which apply their own rules and
 * may throw on their own. A returned binding therefore has every field set, including both nested
 * ones.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class MovieDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Read from the poster id. The separate icon field comes from the icon id.
   */
  @NonNull
  public final ImageView poster;

  @NonNull
  public final ImageView backdrop;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CommercializationIconView commercialIcon;

  /**
   * Read from the detail_cover id.
   */
  @NonNull
  public final CoverImageView cover;

  /**
   * The root itself, cast rather than looked up, so it shares identity with rootView.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LogoImageView logo;

  @NonNull
  public final LabelLayout labels;

  @NonNull
  public final ProgramProgressBar progress;

  @NonNull
  public final View shade;

  @NonNull
  public final View overlay;

  /**
   * title and subtitle come from the detail_title and detail_subtitle ids.
   */
  @NonNull
  public final DecoratorTextView title;

  @NonNull
  public final DecoratorTextView subtitle;

  @NonNull
  public final View divider;

  /**
   * A nested binding built from the child with id details. The child View itself is reachable
   * through getRoot of this binding.
   */
  @NonNull
  public final ImageOnlyBinding details;

  /**
   * A nested BadgeBinding built from the child with id actions. That child must be a
   * ConstraintLayout holding a badge image, or BadgeBinding.bind throws.
   */
  @NonNull
  public final BadgeBinding actions;

  private MovieDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineTop, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineCenter, @NonNull ImageView poster, @NonNull ImageView backdrop,
      @NonNull ImageView icon, @NonNull CommercializationIconView commercialIcon,
      @NonNull CoverImageView cover, @NonNull ConstraintLayout content, @NonNull LogoImageView logo,
      @NonNull LabelLayout labels, @NonNull ProgramProgressBar progress, @NonNull View shade,
      @NonNull View overlay, @NonNull DecoratorTextView title,
      @NonNull DecoratorTextView subtitle, @NonNull View divider,
      @NonNull ImageOnlyBinding details, @NonNull BadgeBinding actions) {
    this.rootView = rootView;
    this.guidelineTop = guidelineTop;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenter = guidelineCenter;
    this.poster = poster;
    this.backdrop = backdrop;
    this.icon = icon;
    this.commercialIcon = commercialIcon;
    this.cover = cover;
    this.content = content;
    this.logo = logo;
    this.labels = labels;
    this.progress = progress;
    this.shade = shade;
    this.overlay = overlay;
    this.title = title;
    this.subtitle = subtitle;
    this.divider = divider;
    this.details = details;
    this.actions = actions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null for addView. Inflating with parent but
   * without attaching still lets the parent's layout params apply to the root.
   */
  @NonNull
  public static MovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.movie_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieDetailBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    // The order of these checks fixes which id appears in the exception. For example, if both
    // poster and divider are missing, only poster is reported.
    missingId: {
      id = R.id.guidelineTop;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.poster;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = R.id.backdrop;
      ImageView backdrop = ViewBindings.findChildViewById(rootView, id);
      if (backdrop == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.commercial_icon;
      CommercializationIconView commercialIcon = ViewBindings.findChildViewById(rootView, id);
      if (commercialIcon == null) {
        break missingId;
      }

      id = R.id.detail_cover;
      CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // A cast placed after ten lookups. A wrong root type surfaces as ClassCastException only
      // once those ten children are present.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.logo;
      LogoImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.labels;
      LabelLayout labels = ViewBindings.findChildViewById(rootView, id);
      if (labels == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgramProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shade;
      View shade = ViewBindings.findChildViewById(rootView, id);
      if (shade == null) {
        break missingId;
      }

      id = R.id.overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.detail_title;
      DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.detail_subtitle;
      DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Only presence is checked here. Whatever ImageOnlyBinding.bind requires of this view is
      // enforced inside that call.
      id = R.id.details;
      View details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }
      ImageOnlyBinding binding_details = ImageOnlyBinding.bind(details);

      id = R.id.actions;
      View actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }
      // If actions lacks a badge child, the NullPointerException comes from BadgeBinding and names
      // badge, not actions. It is not caught here, so it propagates straight to the caller of this
      // method.
      BadgeBinding binding_actions = BadgeBinding.bind(actions);

      // Arguments must follow the constructor's parameter order. Many neighbors share a type, such
      // as the five Guidelines, three ImageViews and three plain Views, so a swap would compile
      // and silently bind the wrong view.
      return new MovieDetailBinding((ConstraintLayout) rootView, guidelineTop, guidelineStart,
          guidelineEnd, guidelineBottom, guidelineCenter, poster, backdrop, icon, commercialIcon,
          cover, content, logo, labels, progress, shade, overlay, title, subtitle, divider,
          binding_details, binding_actions);
    }
    // Only lookups in this method reach here. For example, if labels is missing, id is R.id.labels
    // and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
