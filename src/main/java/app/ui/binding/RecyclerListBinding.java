/*
 * Gives typed access to a simple list layout: a LinearLayout root holding a RecyclerView and a
 * TextView. The inflate method creates the layout and then calls bind. bind casts the root first
 * and then resolves the two children by id, throwing on the first one missing. The container field
 * and getRoot() refer to the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from R.id.title_text_1, not from an id matching this field's name.
   */
  @NonNull
  public final TextView textEmptyList;

  private RecyclerListBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull RecyclerView recyclerView, @NonNull TextView textEmptyList) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.textEmptyList = textEmptyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent must not be null. It is used for layout params and, when attachToParent is true, as
   * the target of addView.
   */
  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a LinearLayout always fails with
      // ClassCastException, even when both children are present.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recycler_view_1;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_text_1;
      TextView textEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (textEmptyList == null) {
        break missingId;
      }

      return new RecyclerListBinding((LinearLayout) rootView, container, recyclerView,
          textEmptyList);
    }
    // Names whichever of R.id.recycler_view_1 and R.id.title_text_1 was missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
