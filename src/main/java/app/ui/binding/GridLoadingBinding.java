/*
 * Gives typed access to a FrameLayout-rooted loading layout: an included row wrapped in its own
 * ItemRowBinding, a loading view and a grid recycler view. The inflate method creates the layout
 * and then calls bind. bind finds the include by id and hands that view to ItemRowBinding.bind
 * before it resolves the remaining children. Any missing id stops binding and throws with that
 * id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;
import com.melvero.mca.go.R;

public final class GridLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding built over the view with R.id.overlay_1, not a view itself.
   */
  @NonNull
  public final ItemRowBinding includeBox;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final GridRecyclerView gridRecyclerView;

  private GridLoadingBinding(@NonNull FrameLayout rootView, @NonNull ItemRowBinding includeBox,
      @NonNull FrameLayout layoutContent, @NonNull LoadingView loadingView,
      @NonNull GridRecyclerView gridRecyclerView) {
    this.rootView = rootView;
    this.includeBox = includeBox;
    this.layoutContent = layoutContent;
    this.loadingView = loadingView;
    this.gridRecyclerView = gridRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The parent may be null, but only with attachToParent false, since addView is called on it
   * otherwise. With a null parent, the root's XML layout params are not applied.
   */
  @NonNull
  public static GridLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridLoadingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.overlay_1;
      View includeBox = ViewBindings.findChildViewById(rootView, id);
      if (includeBox == null) {
        break missingId;
      }
      // The include root is found in this layout, then passed to ItemRowBinding.bind to resolve
      // its own children. Any exception from that call propagates out of this method unchanged.
      ItemRowBinding binding_includeBox = ItemRowBinding.bind(includeBox);

      // The cast runs after the include has been bound, so a non-FrameLayout root fails here with
      // ClassCastException, and the loading and grid lookups never run.
      FrameLayout layoutContent = (FrameLayout) rootView;

      id = R.id.loading_view_1;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.grid_recycler_view;
      GridRecyclerView gridRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (gridRecyclerView == null) {
        break missingId;
      }

      return new GridLoadingBinding((FrameLayout) rootView, binding_includeBox, layoutContent,
          loadingView, gridRecyclerView);
    }
    // Names the first missing id among R.id.overlay_1, R.id.loading_view_1 and
    // R.id.grid_recycler_view, in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
