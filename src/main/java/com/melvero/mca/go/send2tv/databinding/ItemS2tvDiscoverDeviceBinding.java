package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView;

/**
 * View Binding class for the {@code item_s2tv_discover_device} layout
 */
public final class ItemS2tvDiscoverDeviceBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code item_s2tv_discover_device} layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The {@link android.widget.ImageView} view with ID {@code iv_device_icon}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code iv_device_icon}
     * in the {@code item_s2tv_discover_device} layout.
     */
    @NonNull
    public final ImageView ivDeviceIcon;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_device_name}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_device_name}
     * in the {@code item_s2tv_discover_device} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvDeviceName;

    /**
     * Private, so instances come only from bind(), after both child views were found.
     */
    private ItemS2tvDiscoverDeviceBinding(@NonNull LinearLayout rootView,
        @NonNull ImageView ivDeviceIcon, @NonNull Send2TVDecoratorTextView tvDeviceName) {
      this.rootView = rootView;
      this.ivDeviceIcon = ivDeviceIcon;
      this.tvDeviceName = tvDeviceName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemS2tvDiscoverDeviceBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemS2tvDiscoverDeviceBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the root itself is returned. The parent only supplies layout
      // params.
      View root = inflater.inflate(R.layout.item_s2tv_discover_device, parent, false);
      // A null parent with attachToParent true throws NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ItemS2tvDiscoverDeviceBinding bind(@NonNull View rootView) {
      // Tracks the ID being looked up, so the error can name the view that was not found.
      int id;
      // Each null lookup breaks out of this block. Falling through to the return means both views
      // exist.
      missingId: {
        id = R.id.iv_device_icon;
        ImageView ivDeviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivDeviceIcon == null) {
          break missingId;
        }

        id = R.id.tv_device_name;
        // A view with this ID but a different type throws ClassCastException rather than the
        // missing-view error.
        Send2TVDecoratorTextView tvDeviceName = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDeviceName == null) {
          break missingId;
        }

        // A root that is not a LinearLayout throws ClassCastException here.
        return new ItemS2tvDiscoverDeviceBinding((LinearLayout) rootView, ivDeviceIcon, tvDeviceName);
      }
      // Reached only through a break. The message carries the full resource name of the first
      // missing ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
