/*
 * Wraps a layout whose only referenced view is its root, accepted as any View type. The inflate
 * method creates the layout and calls bind. bind performs no id lookups, so it can fail only on a
 * null root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

public final class SimpleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View contentView;

  /**
   * The container argument is stored as contentView, so both fields end up holding the argument
   * that bind passes for each.
   */
  private SimpleViewBinding(@NonNull View rootView, @NonNull View container) {
    this.rootView = rootView;
    this.contentView = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The parent must not be null. It supplies layout params and is the target of addView when
   * attachToParent is true.
   */
  @NonNull
  public static SimpleViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleViewBinding bind(@NonNull View rootView) {
    // This explicit check is the only failure path, because no lookup would otherwise reject a
    // null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast changes nothing. contentView and getRoot() return the same object.
    View container = (View) rootView;

    return new SimpleViewBinding(rootView, container);
  }
}
