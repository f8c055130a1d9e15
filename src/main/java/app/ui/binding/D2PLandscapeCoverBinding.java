/*
 * Creates or wraps a d2p_landscape_cover layout whose root is itself a D2PLandscapeCoverLayout.
 * inflate creates the layout detached from parent, adds it only when attachToParent is true, and
 * passes it to bind. bind null-checks the root, casts it and stores it as both rootView and
 * coverLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.D2PLandscapeCoverLayout;

public final class D2PLandscapeCoverBinding implements ViewBinding {
  @NonNull
  private final D2PLandscapeCoverLayout rootView;

  @NonNull
  public final D2PLandscapeCoverLayout coverLayout;

  private D2PLandscapeCoverBinding(@NonNull D2PLandscapeCoverLayout rootView,
      @NonNull D2PLandscapeCoverLayout coverLayout) {
    this.rootView = rootView;
    this.coverLayout = coverLayout;
  }

  @Override
  @NonNull
  public D2PLandscapeCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static D2PLandscapeCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching the view, while parent is still used to
    // build layout params. addView below attaches the view once, if requested.
    View root = inflater.inflate(R.layout.d2p_landscape_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static D2PLandscapeCoverBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    D2PLandscapeCoverLayout coverLayout = (D2PLandscapeCoverLayout) rootView;

    return new D2PLandscapeCoverBinding((D2PLandscapeCoverLayout) rootView, coverLayout);
  }
}
