/*
 * Wraps the list_container layout, a FrameLayout root holding two included rows, a LinearLayout
 * and a RecyclerView. bind looks up the four children in order and turns each included row into
 * its own binding object as soon as it is found. It builds this object only when all four exist.
 * The one inflate method always takes a parent argument, even when that argument is null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ItemRowBinding controls;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ButtonRowBinding footer;

  @NonNull
  public final RecyclerView list;

  private ListContainerBinding(@NonNull FrameLayout rootView, @NonNull ItemRowBinding controls,
      @NonNull LinearLayout container, @NonNull ButtonRowBinding footer,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.controls = controls;
    this.container = container;
    this.footer = footer;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListContainerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the error after the block names the first missing child.
    // For example, a missing footer leaves id at R.id.footer.
    int id;
    // Leaves the block for the error below as soon as a required view is missing.
    missingId: {
      id = R.id.controls;
      // The underscore name keeps the raw found view apart from the controls binding built from it
      // on the next lines.
      View _controls = ViewBindings.findChildViewById(rootView, id);
      if (_controls == null) {
        break missingId;
      }
      ItemRowBinding controls = ItemRowBinding.bind(_controls);

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.footer;
      View _footer = ViewBindings.findChildViewById(rootView, id);
      if (_footer == null) {
        break missingId;
      }
      ButtonRowBinding footer = ButtonRowBinding.bind(_footer);

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child has been found.
      return new ListContainerBinding((FrameLayout) rootView, controls, container, footer, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
