/*
 * Binds the views of a LinearLayout-rooted cover layout: an image, title and subtitle texts, an
 * EPGCoverLayout and a details LinearLayout. Only bind is offered, so callers inflate the layout
 * themselves and pass its root in. bind finds each child by id in order and stops at the first one
 * that is absent, throwing with that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.melvero.mca.go.common.widgets.layouts.EPGCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class EpgCoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final DecoratorTextView titleText;

  @NonNull
  public final DecoratorTextView subtitleText;

  @NonNull
  public final EPGCoverLayout coverLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  private EpgCoverBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull DecoratorTextView titleText,
      @NonNull DecoratorTextView subtitleText, @NonNull EPGCoverLayout coverLayout,
      @NonNull LinearLayout detailsLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.coverLayout = coverLayout;
    this.detailsLayout = detailsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgCoverBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // contentLayout is the root cast, not a child lookup, so it can never be missing; it is the
      // same object that getRoot returns.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // Field names differ from the ids here: titleText comes from coverTitleText and subtitleText
      // from coverSubtitleText. A layout rename must follow the ids, not the fields.
      id = R.id.coverTitleText;
      DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.coverSubtitleText;
      DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.coverLayout;
      EPGCoverLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
      if (coverLayout == null) {
        break missingId;
      }

      id = R.id.detailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      return new EpgCoverBinding((LinearLayout) rootView, imageView, contentLayout, titleText,
          subtitleText, coverLayout, detailsLayout);
    }
    // Reached only by a break. For example, if imageView is found but coverTitleText is not, id is
    // R.id.coverTitleText and the message names it; the later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
