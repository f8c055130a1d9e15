/*
 * Gives typed access to a grid screen under a ConstraintLayout root. It holds three included
 * layouts, each wrapped in its own binding class, plus a grid recycler view, a loading view and a
 * nested scroll view. The inflate method creates the layout and then calls bind. bind resolves
 * children in a fixed order, building each nested binding right after its include view is found.
 * The first missing id aborts with an exception naming it. The container field and getRoot() refer
 * to the same root object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;
import com.melvero.mca.go.R;

public final class GridScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final GridRecyclerView gridRecyclerView;

  /**
   * A nested binding over the view with R.id.include_header_image_text_box.
   */
  @NonNull
  public final ItemRowBinding includeHeaderImageTextBox;

  @NonNull
  public final LoadingView loadingView;

  /**
   * A nested binding over the view with R.id.include_no_subscribed_content.
   */
  @NonNull
  public final NoSubscribedContentBinding noSubscribedContent;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * A nested binding over the view with R.id.include_three_text_box.
   */
  @NonNull
  public final ThreeTextBinding threeTextBox;

  private GridScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemRowBinding includeHeaderImageTextBox, @NonNull ThreeTextBinding threeTextBox,
      @NonNull GridRecyclerView gridRecyclerView, @NonNull ConstraintLayout container,
      @NonNull NoSubscribedContentBinding noSubscribedContent,
      @NonNull LoadingView loadingView, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.includeHeaderImageTextBox = includeHeaderImageTextBox;
    this.threeTextBox = threeTextBox;
    this.gridRecyclerView = gridRecyclerView;
    this.container = container;
    this.noSubscribedContent = noSubscribedContent;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent may be null only when attachToParent is false, since addView would otherwise be
   * called on null. A null parent also means the root's XML layout params are not applied.
   */
  @NonNull
  public static GridScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.include_header_image_text_box;
      View includeHeaderImageTextBox = ViewBindings.findChildViewById(rootView, id);
      if (includeHeaderImageTextBox == null) {
        break missingId;
      }
      // The nested bind resolves the include's own children. Its exceptions propagate, so a child
      // missing inside the include fails before any later id in this layout is checked.
      ItemRowBinding binding_includeHeaderImageTextBox = ItemRowBinding.bind(includeHeaderImageTextBox);

      id = R.id.include_three_text_box;
      View includeThreeTextBox = ViewBindings.findChildViewById(rootView, id);
      if (includeThreeTextBox == null) {
        break missingId;
      }
      ThreeTextBinding binding_includeThreeTextBox = ThreeTextBinding.bind(includeThreeTextBox);

      // The local recyclerView becomes the gridRecyclerView field, found by
      // R.id.grid_screen_recycler_view.
      id = R.id.grid_screen_recycler_view;
      GridRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // This cast runs only after the header, three-text and recycler lookups succeed. A wrong
      // root type is reported as ClassCastException here rather than as a missing id.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.include_no_subscribed_content;
      View includeNoSubscribedContent = ViewBindings.findChildViewById(rootView, id);
      if (includeNoSubscribedContent == null) {
        break missingId;
      }
      NoSubscribedContentBinding binding_includeNoSubscribedContent = NoSubscribedContentBinding.bind(includeNoSubscribedContent);

      id = R.id.loading_view_1;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.grid_screen_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, which differs from the field
      // declaration order: the header include comes first and the scroll view last.
      return new GridScreenBinding((ConstraintLayout) rootView, binding_includeHeaderImageTextBox,
          binding_includeThreeTextBox, recyclerView, container, binding_includeNoSubscribedContent,
          loadingView, scrollView);
    }
    // Names the first id that returned null. For example, if the loading view alone is missing,
    // the five earlier steps pass and R.id.loading_view_1 is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
