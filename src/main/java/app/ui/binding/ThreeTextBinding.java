/*
 * Binds a ConstraintLayout-rooted row with three DecoratorTextViews for title, subtitle and
 * duration. There is no inflate method: bind takes an inflated root and finds the texts by id in
 * order. It throws with the resource name of the first one absent, while container is simply the
 * root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DecoratorTextView titleText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final DecoratorTextView subtitleText;

  @NonNull
  public final DecoratorTextView durationText;

  private ThreeTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratorTextView titleText, @NonNull ConstraintLayout container,
      @NonNull DecoratorTextView subtitleText, @NonNull DecoratorTextView durationText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.container = container;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The row-prefixed ids fill unprefixed fields: rowTitleText becomes titleText and
      // rowSubtitleText becomes subtitleText.
      id = R.id.rowTitleText;
      DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast comes after the title lookup, so a missing title is reported before a wrong
      // root type would be noticed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rowSubtitleText;
      DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.durationText;
      DecoratorTextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      return new ThreeTextBinding((ConstraintLayout) rootView, titleText, container,
          subtitleText, durationText);
    }
    // Example: with title and subtitle present but durationText missing, id is R.id.durationText
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
