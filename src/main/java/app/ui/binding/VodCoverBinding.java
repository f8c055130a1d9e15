/*
 * Wraps the vod_cover layout, whose root is itself the D2PVoDCoverLayout, so no child lookups are
 * needed. inflate creates the view and bind casts it, storing the same object in both rootView and
 * vodOfferCover.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.D2PVoDCoverLayout;
import com.melvero.mca.go.R;

public final class VodCoverBinding implements ViewBinding {
  @NonNull
  private final D2PVoDCoverLayout rootView;

  @NonNull
  public final D2PVoDCoverLayout vodOfferCover;

  private VodCoverBinding(@NonNull D2PVoDCoverLayout rootView,
      @NonNull D2PVoDCoverLayout vodOfferCover) {
    this.rootView = rootView;
    this.vodOfferCover = vodOfferCover;
  }

  @Override
  @NonNull
  public D2PVoDCoverLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VodCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vod_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VodCoverBinding bind(@NonNull View rootView) {
    // With nothing to look up there is no missing-id path; since casting null succeeds, this check
    // is what stops a null root from producing a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    D2PVoDCoverLayout vodOfferCover = (D2PVoDCoverLayout) rootView;

    return new VodCoverBinding((D2PVoDCoverLayout) rootView, vodOfferCover);
  }
}
