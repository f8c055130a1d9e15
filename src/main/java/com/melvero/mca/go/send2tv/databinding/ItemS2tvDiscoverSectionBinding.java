package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView;

/**
 * View Binding class for the {@code item_s2tv_discover_section} layout
 */
public final class ItemS2tvDiscoverSectionBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code item_s2tv_discover_section} layout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The {@link androidx.recyclerview.widget.RecyclerView} view with ID {@code rv_discover_devices}
     * <p>
     * Corresponds to the {@link androidx.recyclerview.widget.RecyclerView} view with ID {@code rv_discover_devices}
     * in the {@code item_s2tv_discover_section} layout.
     */
    @NonNull
    public final RecyclerView rvDiscoverDevices;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_section_name}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_section_name}
     * in the {@code item_s2tv_discover_section} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvSectionName;

    /**
     * Private, so instances come only from bind(), after both child views were found.
     */
    private ItemS2tvDiscoverSectionBinding(@NonNull LinearLayout rootView,
        @NonNull RecyclerView rvDiscoverDevices, @NonNull Send2TVDecoratorTextView tvSectionName) {
      this.rootView = rootView;
      this.rvDiscoverDevices = rvDiscoverDevices;
      this.tvSectionName = tvSectionName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ItemS2tvDiscoverSectionBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemS2tvDiscoverSectionBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so inflate returns the layout root, not the parent. The parent only
      // supplies layout params.
      View root = inflater.inflate(R.layout.item_s2tv_discover_section, parent, false);
      // attachToParent true requires a non-null parent, or addView throws NullPointerException.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ItemS2tvDiscoverSectionBinding bind(@NonNull View rootView) {
      // Holds the ID of the current lookup, so a break can report which view was missing.
      int id;
      missingId: {
        // Looked up first, so if both views are absent, rv_discover_devices is the one reported.
        id = R.id.rv_discover_devices;
        // A view with this ID that is not a RecyclerView throws ClassCastException instead of the
        // missing-view error.
        RecyclerView rvDiscoverDevices = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (rvDiscoverDevices == null) {
          break missingId;
        }

        id = R.id.tv_section_name;
        Send2TVDecoratorTextView tvSectionName = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSectionName == null) {
          break missingId;
        }

        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ItemS2tvDiscoverSectionBinding((LinearLayout) rootView, rvDiscoverDevices,
            tvSectionName);
      }
      // Reached only through a break. getResourceName gives the full name of the missing ID for
      // the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
