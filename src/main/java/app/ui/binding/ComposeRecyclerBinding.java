/*
 * Holds typed references to the views of the compose_recycler layout: a ComposeView, a header
 * bound as a nested GuidelineTextBinding, and a RecyclerView, all under a ConstraintLayout root.
 * The inflate methods build the view tree and hand its root to bind. bind looks up each child by
 * id in a fixed order and builds the binding only when all of them are found. Otherwise it throws
 * with the resource name of the first id that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ComposeRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final GuidelineTextBinding header;

  @NonNull
  public final RecyclerView recyclerView;

  private ComposeRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull GuidelineTextBinding header,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.header = header;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComposeRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the root to the parent afterwards. This
    // way root is the inflated layout root that bind expects, not the parent that attaching during
    // inflate would return.
    View root = inflater.inflate(R.layout.compose_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeRecyclerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is wrapped in its own binding, whose bind checks the header's children in
      // turn. A missing child there throws from GuidelineTextBinding.bind rather than through this
      // method's label.
      GuidelineTextBinding binding_header = GuidelineTextBinding.bind(header);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails with
      // ClassCastException.
      return new ComposeRecyclerBinding((ConstraintLayout) rootView, composeView,
          binding_header, recyclerView);
    }
    // id still holds the last id assigned before the break, which is the first view not found;
    // getResourceName turns it into a readable package:type/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
