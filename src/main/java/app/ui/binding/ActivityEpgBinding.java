/*
 * Binds the EPG activity's layout from a root that is already inflated: a FrameLayout whose
 * filter_container child must exist. There is no inflate method here, so the caller inflates the
 * layout or sets the content view first, then passes its root in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ActivityEpgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout filterContainer;

  private ActivityEpgBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout filterContainer) {
    this.rootView = rootView;
    this.filterContainer = filterContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEpgBinding bind(@NonNull View rootView) {
    FrameLayout filterContainer = ViewBindings.findChildViewById(rootView, R.id.filter_container);
    if (filterContainer == null) {
      // The message carries the full resource name of filter_container, so a layout without that
      // id is reported by name, not by number.
      String missingId = rootView.getResources().getResourceName(R.id.filter_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ActivityEpgBinding((FrameLayout) rootView, filterContainer);
  }
}
