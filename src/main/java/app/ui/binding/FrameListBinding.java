/*
 * Holds typed references into the frame_list layout, including two nested bindings built from
 * included rows. inflate creates the layout and delegates to bind; bind finds each required child
 * by id, and for frame_title and panel_sign_in it passes the found view to ItemRowBinding.bind and
 * ButtonRowBinding.bind so those fields expose their own children. A missing id stops the lookup
 * and ends in a NullPointerException naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class FrameListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Built from the frame_title view; ItemRowBinding.bind checks that row's own children and throws
   * with its own id if one is missing.
   */
  @NonNull
  public final ItemRowBinding frameTitle;

  /**
   * Same object as rootView: bind takes the root itself rather than searching by id.
   */
  @NonNull
  public final FrameLayout frameTitleBemodByAnalyticsViewHolder;

  @NonNull
  public final LinearLayout panelLogin;

  @NonNull
  public final ButtonRowBinding panelSignIn;

  @NonNull
  public final RecyclerView smootherListView;

  private FrameListBinding(@NonNull FrameLayout rootView,
      @NonNull ItemRowBinding frameTitle,
      @NonNull FrameLayout frameTitleBemodByAnalyticsViewHolder,
      @NonNull LinearLayout panelLogin, @NonNull ButtonRowBinding panelSignIn,
      @NonNull RecyclerView smootherListView) {
    this.rootView = rootView;
    this.frameTitle = frameTitle;
    this.frameTitleBemodByAnalyticsViewHolder = frameTitleBemodByAnalyticsViewHolder;
    this.panelLogin = panelLogin;
    this.panelSignIn = panelSignIn;
    this.smootherListView = smootherListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation plus a manual addView keeps the returned root as the inflated
    // FrameLayout; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.frame_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameListBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      View frameTitle = ViewBindings.findChildViewById(rootView, R.id.frame_title);
      if (frameTitle == null) {
        id = R.id.frame_title;
        break missingId;
      }
      // Runs before the later lookups, so a missing child inside the title row is reported before
      // any missing panel_login or smoother_list_view.
      ItemRowBinding binding_frameTitle = ItemRowBinding.bind(frameTitle);

      // Cast without an id check: a root that is not a FrameLayout throws ClassCastException here,
      // after frame_title has already been bound.
      FrameLayout frameTitleBemodByAnalyticsViewHolder = (FrameLayout) rootView;

      LinearLayout panelLogin = ViewBindings.findChildViewById(rootView, R.id.panel_login);
      if (panelLogin == null) {
        id = R.id.panel_login;
        break missingId;
      }
      View panelSignIn = ViewBindings.findChildViewById(rootView, R.id.panel_sign_in);
      if (panelSignIn == null) {
        id = R.id.panel_sign_in;
        break missingId;
      }
      // Only the wrapper is kept, not the raw view, so callers reach this row's widgets through
      // ButtonRowBinding.
      ButtonRowBinding binding_panelSignIn = ButtonRowBinding.bind(panelSignIn);

      RecyclerView smootherListView = ViewBindings.findChildViewById(rootView, R.id.smoother_list_view);
      if (smootherListView == null) {
        id = R.id.smoother_list_view;
        break missingId;
      }
      return new FrameListBinding((FrameLayout) rootView, binding_frameTitle,
          frameTitleBemodByAnalyticsViewHolder, panelLogin, binding_panelSignIn, smootherListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
