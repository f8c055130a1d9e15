/*
 * Binds the grid_items layout: a ConstraintLayout root, a GridRecyclerView and a header bound as a
 * nested ButtonRowBinding. inflate builds the tree and hands it to bind. bind casts the root, then
 * finds the grid and the header by id, throwing with the resource name of the first id that is
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class GridRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final GridRecyclerView recyclerView;

  @NonNull
  public final ButtonRowBinding header;

  private GridRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull GridRecyclerView recyclerView,
      @NonNull ButtonRowBinding header) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that root is the inflated layout itself; attaching is done separately
    // with addView.
    View root = inflater.inflate(R.layout.grid_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridRecyclerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // container is the root itself, so container and getRoot are the same ConstraintLayout. This
      // cast runs before any lookup, so a wrong root type fails before any missing-view error
      // could be reported.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.gridRecyclerView;
      GridRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.gridHeader;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is stored as the result of ButtonRowBinding.bind, not as the raw view found
      // under gridHeader.
      ButtonRowBinding binding_header = ButtonRowBinding.bind(header);

      return new GridRecyclerBinding((ConstraintLayout) rootView, container, recyclerView,
          binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
