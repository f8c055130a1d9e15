/*
 * Binds the epg_container layout, rooted in a ConstraintLayout, to a FrameLayout, a divider view,
 * a RecyclerView and a nested EpgChannelsBinding. inflate creates the root detached, adds it to
 * the parent only when asked, and calls bind. bind finds each child in order and reports the first
 * missing id by resource name. The epg_channels child is wrapped by EpgChannelsBinding.bind, which
 * requires it to be an EPGChannelsRecyclerView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

public final class EpgContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a nested binding rather than a view. Its getRoot and channelsView both return the
   * epg_channels child.
   */
  @NonNull
  public final EpgChannelsBinding epgChannels;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView recyclerView;

  private EpgContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EpgChannelsBinding epgChannels, @NonNull FrameLayout container,
      @NonNull View divider, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.epgChannels = epgChannels;
    this.container = container;
    this.divider = divider;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.epg_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.epg_channels;
      View epgChannels = ViewBindings.findChildViewById(rootView, id);
      if (epgChannels == null) {
        break missingId;
      }
      // A view found under epg_channels but of another class throws ClassCastException from the
      // nested bind. That happens before container or the remaining children are looked up.
      EpgChannelsBinding binding_epgChannels = EpgChannelsBinding.bind(epgChannels);

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast here, at the end. A root that is not a ConstraintLayout therefore fails
      // only after all four children have been found.
      return new EpgContainerBinding((ConstraintLayout) rootView, binding_epgChannels, container,
          divider, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
