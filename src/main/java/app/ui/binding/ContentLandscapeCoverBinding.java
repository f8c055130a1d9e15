/*
 * Wraps a view that is itself a ContentLandscapeCoverLayout and makes no child lookups. bind
 * checks only for null, then casts the root and stores it as both rootView and coverLayout, so the
 * two fields always point at the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentLandscapeCoverLayout;

public final class ContentLandscapeCoverBinding implements ViewBinding {
  @NonNull
  private final ContentLandscapeCoverLayout rootView;

  @NonNull
  public final ContentLandscapeCoverLayout coverLayout;

  private ContentLandscapeCoverBinding(@NonNull ContentLandscapeCoverLayout rootView,
      @NonNull ContentLandscapeCoverLayout coverLayout) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
  }

  @Override
  @NonNull
  public ContentLandscapeCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLandscapeCoverBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class throws ClassCastException here.
    ContentLandscapeCoverLayout coverLayout = (ContentLandscapeCoverLayout) rootView;

    return new ContentLandscapeCoverBinding((ContentLandscapeCoverLayout) rootView, coverLayout);
  }
}
