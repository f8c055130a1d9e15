/*
 * Wraps the PVR shade layout, whose root ConstraintLayout is its only bound view: inflate builds
 * it, bind casts it and getRoot returns it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

/**
 * Binds layout/pvr_shadow.xml, the shade laid over a cover with a scheduled recording.
 */
public final class PvrShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  private PvrShadowBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // Both fields hold the same root view.
    this.contentLayout = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PvrShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PvrShadowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given with attach false so the root gets the parent's layout params;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.pvr_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PvrShadowBinding bind(@NonNull View rootView) {
    // No id is looked up, so bind cannot report a missing view. It fails only with
    // ClassCastException when the view is not a ConstraintLayout.
    return new PvrShadowBinding((ConstraintLayout) rootView);
  }
}
