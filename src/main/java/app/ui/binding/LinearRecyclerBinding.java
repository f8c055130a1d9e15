/*
 * Wraps the linear_recycler layout: a LinearLayout root, a RecyclerView found by list_components,
 * and a title section bound through TitleBarBinding. inflate creates the view and passes it to
 * bind; bind searches for the list first and the title second, and fails on the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class LinearRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout baseLinearLayout;

  @NonNull
  public final RecyclerView listComponents;

  /**
   * Looked up by linear_recycler_title, not by an id matching the field name.
   */
  @NonNull
  public final TitleBarBinding title;

  private LinearRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout baseLinearLayout, @NonNull RecyclerView listComponents,
      @NonNull TitleBarBinding title) {
    this.rootView = rootView;
    this.baseLinearLayout = baseLinearLayout;
    this.listComponents = listComponents;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps root pointing at the new LinearLayout;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.linear_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRecyclerBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      RecyclerView listComponents = ViewBindings.findChildViewById(rootView, R.id.list_components);
      if (listComponents == null) {
        id = R.id.list_components;
        break missingId;
      }
      // The root itself, cast here with no lookup; a root of another type throws
      // ClassCastException only after list_components was found.
      LinearLayout baseLinearLayout = (LinearLayout) rootView;

      View title = ViewBindings.findChildViewById(rootView, R.id.linear_recycler_title);
      if (title == null) {
        id = R.id.linear_recycler_title;
        break missingId;
      }
      TitleBarBinding binding_title = TitleBarBinding.bind(title);

      return new LinearRecyclerBinding((LinearLayout) rootView, baseLinearLayout, listComponents,
          binding_title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
