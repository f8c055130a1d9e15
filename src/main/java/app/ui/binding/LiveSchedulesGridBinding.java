/*
 * Binds a ConstraintLayout-rooted row that pairs a channel header, bound as a nested
 * ChannelItemBinding, with an EPGGridLiveSchedulesRecyclerView. Only bind is provided, so the
 * caller supplies an already inflated root. Lookups run header first, then the schedule list. The
 * first missing id ends the search and is reported by its resource name.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.epg.widgets.EPGGridLiveSchedulesRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class LiveSchedulesGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChannelItemBinding header;

  @NonNull
  public final EPGGridLiveSchedulesRecyclerView scheduleRecyclerView;

  @NonNull
  public final ConstraintLayout container;

  private LiveSchedulesGridBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChannelItemBinding header,
      @NonNull EPGGridLiveSchedulesRecyclerView scheduleRecyclerView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.header = header;
    this.scheduleRecyclerView = scheduleRecyclerView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveSchedulesGridBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.channelHeader;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is passed to ChannelItemBinding.bind, and the resulting binding, not the
      // raw view, is stored as header.
      ChannelItemBinding binding_header = ChannelItemBinding.bind(header);

      id = R.id.scheduleRecyclerView;
      EPGGridLiveSchedulesRecyclerView scheduleRecyclerView =
          ViewBindings.findChildViewById(rootView, id);
      if (scheduleRecyclerView == null) {
        break missingId;
      }

      // container is cast from the root only after both lookups succeed, so a non-ConstraintLayout
      // root surfaces as a ClassCastException, not a missing-view error. The value is the same
      // object as getRoot.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new LiveSchedulesGridBinding((ConstraintLayout) rootView, binding_header,
          scheduleRecyclerView, container);
    }
    // id is channelHeader if the header was absent, otherwise scheduleRecyclerView, because the
    // header is always checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
