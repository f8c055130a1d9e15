/*
 * Inflates or binds the movie_cover layout, whose root is a ConstraintLayout, and exposes fifteen
 * child views plus the root as public final fields. bind looks up each child by id in a fixed
 * order and breaks out at the first null. The id of that lookup is turned into a resource name for
 * the NullPointerException, so a returned binding always has every field set. Several field names
 * differ from the ids they are read from, so the ids used in bind are the ones to follow when the
 * layout changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class MovieCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Read from the movie_commercial_icon id.
   */
  @NonNull
  public final CommercializationIconView commercialIcon;

  /**
   * Holds the view with id guidelineTop.
   */
  @NonNull
  public final Guideline guidelineStart;

  /**
   * Holds the view with id guidelineEnd.
   */
  @NonNull
  public final Guideline guidelineCenter;

  /**
   * Holds the view with id guidelineBottom.
   */
  @NonNull
  public final Guideline guidelineEnd;

  /**
   * Holds the ImageView with id icon.
   */
  @NonNull
  public final ImageView poster;

  /**
   * The same object as rootView, taken by casting the root rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LogoImageView logo;

  @NonNull
  public final LinearLayout infoRow;

  @NonNull
  public final LinearLayout detailRow;

  /**
   * Read from the movie_cover id. It is a child of the root and is distinct from the binding
   * itself.
   */
  @NonNull
  public final MovieCoverLayout cover;

  @NonNull
  public final ProgramProgressBar progress;

  @NonNull
  public final DecoratorTextView title;

  @NonNull
  public final DecoratorTextView subtitle;

  @NonNull
  public final DecoratorTextView duration;

  @NonNull
  public final View divider;

  private MovieCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommercializationIconView commercialIcon, @NonNull Guideline guidelineStart,
      @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineEnd,
      @NonNull ImageView poster, @NonNull ConstraintLayout content, @NonNull LogoImageView logo,
      @NonNull LinearLayout infoRow, @NonNull LinearLayout detailRow,
      @NonNull MovieCoverLayout cover, @NonNull ProgramProgressBar progress,
      @NonNull DecoratorTextView title, @NonNull DecoratorTextView subtitle,
      @NonNull DecoratorTextView duration, @NonNull View divider) {
    this.rootView = rootView;
    this.commercialIcon = commercialIcon;
    this.guidelineStart = guidelineStart;
    this.guidelineCenter = guidelineCenter;
    this.guidelineEnd = guidelineEnd;
    this.poster = poster;
    this.content = content;
    this.logo = logo;
    this.infoRow = infoRow;
    this.detailRow = detailRow;
    this.cover = cover;
    this.progress = progress;
    this.title = title;
    this.subtitle = subtitle;
    this.duration = duration;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent supplies layout params during inflation even when not attaching. When attachToParent is
   * true, parent must be non-null for addView.
   */
  @NonNull
  public static MovieCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.movie_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovieCoverBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    // Lookup order decides which id is reported. With both movie_commercial_icon and divider
    // missing, only movie_commercial_icon is named, because the block exits at the first null.
    missingId: {
      id = R.id.movie_commercial_icon;
      CommercializationIconView commercialIcon = ViewBindings.findChildViewById(rootView, id);
      if (commercialIcon == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView poster = ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      // The cast falls after five lookups. A wrong root type therefore throws ClassCastException
      // only if those five children exist, and before movie_logo is checked.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.movie_logo;
      LogoImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.detail_row;
      LinearLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      id = R.id.movie_cover;
      MovieCoverLayout cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgramProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.movie_title;
      DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.movie_subtitle;
      DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.movie_duration;
      DecoratorTextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The argument order must match the private constructor's parameter list. Several parameters
      // share a type, such as the three Guidelines and the three DecoratorTextViews, so a swap
      // would still compile.
      return new MovieCoverBinding((ConstraintLayout) rootView, commercialIcon, guidelineStart,
          guidelineCenter, guidelineEnd, poster, content, logo, infoRow, detailRow, cover, progress,
          title, subtitle, duration, divider);
    }
    // For example, if every lookup up to movie_duration succeeds and divider is absent, id is
    // R.id.divider and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
