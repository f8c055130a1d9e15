/*
 * Wraps a view that is itself a LiveLegacyCoverLayout. bind makes no child lookups and stores the
 * cast root in both rootView and coverLayout, so the two fields are the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.LiveLegacyCoverLayout;

public final class LiveLegacyCoverBinding implements ViewBinding {
  @NonNull
  private final LiveLegacyCoverLayout rootView;

  @NonNull
  public final LiveLegacyCoverLayout coverLayout;

  private LiveLegacyCoverBinding(@NonNull LiveLegacyCoverLayout rootView,
      @NonNull LiveLegacyCoverLayout coverLayout) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
  }

  @Override
  @NonNull
  public LiveLegacyCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveLegacyCoverBinding bind(@NonNull View rootView) {
    // Without this check, a null would pass through the cast below and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LiveLegacyCoverLayout coverLayout = (LiveLegacyCoverLayout) rootView;

    return new LiveLegacyCoverBinding((LiveLegacyCoverLayout) rootView, coverLayout);
  }
}
