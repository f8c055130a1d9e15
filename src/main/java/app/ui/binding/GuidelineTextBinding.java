/*
 * Binds a ConstraintLayout-rooted layout with a Guideline, an icon image and three
 * DecoratorTextViews for title, subtitle and footer. It has no inflate method;
 * ComposeRecyclerBinding passes its header view here as a nested binding. bind checks each child
 * id in order and throws with the resource name of the first one missing, while container is the
 * root itself rather than a looked-up child.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class GuidelineTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final DecoratorTextView titleText;

  @NonNull
  public final DecoratorTextView subtitleText;

  @NonNull
  public final DecoratorTextView footerText;

  private GuidelineTextBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ConstraintLayout container, @NonNull AppCompatImageView iconImage,
      @NonNull DecoratorTextView titleText, @NonNull DecoratorTextView subtitleText,
      @NonNull DecoratorTextView footerText) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.container = container;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidelineTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.guideline;
      // A Guideline is a view inside ConstraintLayout, so it is found by id like the other
      // children and must be present in the layout.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // container aliases the root. The cast sits between lookups, so with a wrong root type the
      // guideline check has already passed and a ClassCastException follows instead of a
      // missing-view error.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.footerText;
      DecoratorTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new GuidelineTextBinding((ConstraintLayout) rootView, guideline, container, iconImage,
          titleText, subtitleText, footerText);
    }
    // Example: if iconImage and titleText exist but subtitleText does not, id equals
    // R.id.subtitleText here, footerText is never looked up, and the message ends with the
    // subtitleText resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
