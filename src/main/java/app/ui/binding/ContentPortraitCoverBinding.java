/*
 * Wraps a view that is itself a ContentPortraitCoverLayout. There are no children to find, so bind
 * only guards against null and casts. getRoot returns the same object that is exposed as
 * coverLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentPortraitCoverLayout;

public final class ContentPortraitCoverBinding implements ViewBinding {
  @NonNull
  private final ContentPortraitCoverLayout rootView;

  @NonNull
  public final ContentPortraitCoverLayout coverLayout;

  private ContentPortraitCoverBinding(@NonNull ContentPortraitCoverLayout rootView,
      @NonNull ContentPortraitCoverLayout coverLayout) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
  }

  @Override
  @NonNull
  public ContentPortraitCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPortraitCoverBinding bind(@NonNull View rootView) {
    // Casting null does not fail in Java. This check raises a NullPointerException named rootView
    // instead of letting a null be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ContentPortraitCoverLayout coverLayout = (ContentPortraitCoverLayout) rootView;

    return new ContentPortraitCoverBinding((ContentPortraitCoverLayout) rootView, coverLayout);
  }
}
