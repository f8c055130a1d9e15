/*
 * Wraps a view that is itself a ContentLegacyLandscapeCoverLayout and makes no child lookups. bind
 * rejects null with a NullPointerException whose message is the parameter name. It then stores the
 * cast root in both rootView and coverLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentLegacyLandscapeCoverLayout;

public final class ContentLegacyLandscapeCoverBinding implements ViewBinding {
  @NonNull
  private final ContentLegacyLandscapeCoverLayout rootView;

  @NonNull
  public final ContentLegacyLandscapeCoverLayout coverLayout;

  private ContentLegacyLandscapeCoverBinding(
      @NonNull ContentLegacyLandscapeCoverLayout rootView,
      @NonNull ContentLegacyLandscapeCoverLayout coverLayout) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
  }

  @Override
  @NonNull
  public ContentLegacyLandscapeCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLegacyLandscapeCoverBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class fails here with ClassCastException rather than with the missing-view
    // message that the other bindings use.
    ContentLegacyLandscapeCoverLayout coverLayout = (ContentLegacyLandscapeCoverLayout) rootView;

    return new ContentLegacyLandscapeCoverBinding((ContentLegacyLandscapeCoverLayout) rootView,
        coverLayout);
  }
}
