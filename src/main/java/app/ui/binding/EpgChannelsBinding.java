/*
 * Wraps a view that is itself an EPGChannelsRecyclerView and exposes it as channelsView.
 * EpgContainerBinding reaches it through the epg_channels child.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.epg.widgets.EPGChannelsRecyclerView;

public final class EpgChannelsBinding implements ViewBinding {
  @NonNull
  private final EPGChannelsRecyclerView rootView;

  @NonNull
  public final EPGChannelsRecyclerView channelsView;

  private EpgChannelsBinding(@NonNull EPGChannelsRecyclerView rootView,
      @NonNull EPGChannelsRecyclerView channelsView) {
    this.rootView = rootView;
    this.channelsView = channelsView;
  }

  @Override
  @NonNull
  public EPGChannelsRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgChannelsBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException named rootView. A non-null view of
    // another class fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EPGChannelsRecyclerView channelsView = (EPGChannelsRecyclerView) rootView;

    return new EpgChannelsBinding((EPGChannelsRecyclerView) rootView, channelsView);
  }
}
