/*
 * Inflates or binds the loading_layout tree, whose root is a CoordinatorLayout, and holds
 * references to a ViewStub, a LoadingView and a LinearLayout content area. inflate creates the
 * tree and hands it to bind. bind casts the root and then finds the three children in order,
 * throwing a NullPointerException that names the first missing id. The root is exposed both
 * through getRoot and as the coordinator field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.melvero.mca.go.common.widgets.images.LoadingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class LoadingLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * Holds the ViewStub object found at bind time. Inflating the stub replaces it in the tree, but
   * this reference stays on the stub.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final LoadingView loading;

  /**
   * Filled from the view with id layout_content.
   */
  @NonNull
  public final LinearLayout content;

  private LoadingLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinator, @NonNull ViewStub stub,
      @NonNull LoadingView loading, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.coordinator = coordinator;
    this.stub = stub;
    this.loading = loading;
    this.content = content;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with parent but attachToRoot false lets the parent build the root's layout params,
   * and addView then attaches it only on request. parent must be non-null when attachToParent is
   * true.
   */
  @NonNull
  public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingLayoutBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view id reported in the exception.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a CoordinatorLayout fails with
      // ClassCastException before any child lookup.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.stub;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new LoadingLayoutBinding((CoordinatorLayout) rootView, coordinator, stub, loading,
          content);
    }
    // For example, if stub and loading are found but layout_content is not, id still holds
    // R.id.layout_content, and that resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
