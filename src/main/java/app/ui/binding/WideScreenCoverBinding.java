/*
 * Wraps a view that is itself a ContentWideScreenCoverLayout; only bind exists, and it stores that
 * one view as both rootView and wideScreenCover.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentWideScreenCoverLayout;

public final class WideScreenCoverBinding implements ViewBinding {
  @NonNull
  private final ContentWideScreenCoverLayout rootView;

  @NonNull
  public final ContentWideScreenCoverLayout wideScreenCover;

  private WideScreenCoverBinding(@NonNull ContentWideScreenCoverLayout rootView,
      @NonNull ContentWideScreenCoverLayout wideScreenCover) {
    this.rootView = rootView;
    this.wideScreenCover = wideScreenCover;
  }

  @Override
  @NonNull
  public ContentWideScreenCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WideScreenCoverBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast, since casting null succeeds, and the
    // binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other view class throws ClassCastException here.
    ContentWideScreenCoverLayout wideScreenCover = (ContentWideScreenCoverLayout) rootView;

    return new WideScreenCoverBinding((ContentWideScreenCoverLayout) rootView, wideScreenCover);
  }
}
