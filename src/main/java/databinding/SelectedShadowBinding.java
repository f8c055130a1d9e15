/*
 * Wraps the selection highlight layout: inflate builds it and calls bind, bind casts the root to
 * ConstraintLayout, and getRoot returns it. The root is the only view bound.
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
 * Binds layout/selected_shadow.xml, the highlight over the selected cover.
 */
public final class SelectedShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout selectedShadowView;

  private SelectedShadowBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // selectedShadowView and rootView are the same object.
    this.selectedShadowView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedShadowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach false gives the root its layout params. attachToParent true
    // then adds the view and needs a non-null parent.
    View root = inflater.inflate(R.layout.selected_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedShadowBinding bind(@NonNull View rootView) {
    // Looks up no children, so the only failure is a ClassCastException for a root that is not a
    // ConstraintLayout.
    return new SelectedShadowBinding((ConstraintLayout) rootView);
  }
}
