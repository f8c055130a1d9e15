package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.common.LoadingImageView;

/**
 * View Binding class for the {@code widget_send2tv_loading} layout
 */
public final class WidgetSend2tvLoadingBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code widget_send2tv_loading} layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The {@link android.widget.LinearLayout} view with ID {@code loading_linearlayout}
     * <p>
     * Corresponds to the {@link android.widget.LinearLayout} view with ID {@code loading_linearlayout}
     * in the {@code widget_send2tv_loading} layout.
     */
    @NonNull
    public final LinearLayout loadingLinearlayout;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.LoadingImageView} view with ID {@code loading_view}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.LoadingImageView} view with ID {@code loading_view}
     * in the {@code widget_send2tv_loading} layout.
     */
    @NonNull
    public final LoadingImageView loadingView;

    /**
     * Private, so instances come only from bind(). rootView and loadingLinearlayout are the same
     * object.
     */
    private WidgetSend2tvLoadingBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout loadingLinearlayout, @NonNull LoadingImageView loadingView) {
      this.rootView = rootView;
      this.loadingLinearlayout = loadingLinearlayout;
      this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static WidgetSend2tvLoadingBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetSend2tvLoadingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the layout root is returned. When attachToParent is true, parent
      // must not be null.
      View root = inflater.inflate(R.layout.widget_send2tv_loading, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static WidgetSend2tvLoadingBinding bind(@NonNull View rootView) {
      int id;
      // Only the loading_view lookup can break out of this block.
      missingId: {
        // The loading layout is the root itself, so it needs no lookup and cannot be missing. A
        // root of another type throws ClassCastException.
        LinearLayout loadingLinearlayout = (LinearLayout) rootView;

        id = R.id.loading_view;
        // A view with this ID but of another type throws ClassCastException, not the missing-view
        // error.
        LoadingImageView loadingView = (LoadingImageView) ViewBindings.findChildViewById(rootView, id);
        if (loadingView == null) {
          break missingId;
        }

        return new WidgetSend2tvLoadingBinding((LinearLayout) rootView, loadingLinearlayout,
            loadingView);
      }
      // Reached only when loading_view is absent, so the message always names that ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
