package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView;
import com.melvero.mca.go.send2tv.ui.discover.Send2TVDiscoverSectionLayout;

/**
 * View Binding class for the {@code fragment_s2tv_discover} layout
 */
public final class FragmentS2tvDiscoverBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link android.widget.FrameLayout} view with ID {@code fl_back}
     * <p>
     * Corresponds to the {@link android.widget.FrameLayout} view with ID {@code fl_back}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final FrameLayout flBack;

    /**
     * The {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_margin_left}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_margin_left}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Guideline gdMarginLeft;

    /**
     * The {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_margin_right}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_margin_right}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Guideline gdMarginRight;

    /**
     * The {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_title_top}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.Guideline} view with ID {@code gd_title_top}
     * in the {@code fragment_s2tv_discover} layout.
     */
    public final Guideline gdTitleTop;

    /**
     * The {@link android.widget.ImageView} view with ID {@code iv_back_icon}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code iv_back_icon}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final ImageView ivBackIcon;

    /**
     * The {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code root_layout}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code root_layout}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.discover.Send2TVDiscoverSectionLayout} view with ID {@code s2tv_discover_chromecast}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.discover.Send2TVDiscoverSectionLayout} view with ID {@code s2tv_discover_chromecast}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Send2TVDiscoverSectionLayout s2tvDiscoverChromecast;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.discover.Send2TVDiscoverSectionLayout} view with ID {@code s2tv_discover_graphene}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.discover.Send2TVDiscoverSectionLayout} view with ID {@code s2tv_discover_graphene}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Send2TVDiscoverSectionLayout s2tvDiscoverGraphene;

    /**
     * The {@link androidx.core.widget.NestedScrollView} view with ID {@code s2tv_discover_scroll}
     * <p>
     * Corresponds to the {@link androidx.core.widget.NestedScrollView} view with ID {@code s2tv_discover_scroll}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final NestedScrollView s2tvDiscoverScroll;

    /**
     * The {@link android.widget.ImageView} view with ID {@code tv_device_check}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code tv_device_check}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final ImageView tvDeviceCheck;

    /**
     * The {@link android.widget.ImageView} view with ID {@code tv_device_icon}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code tv_device_icon}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final ImageView tvDeviceIcon;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_device_name}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_device_name}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvDeviceName;

    /**
     * The {@link android.widget.Button} view with ID {@code tv_discover_disconnect}
     * <p>
     * Corresponds to the {@link android.widget.Button} view with ID {@code tv_discover_disconnect}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Button tvDiscoverDisconnect;

    /**
     * The {@link android.view.View} view with ID {@code tv_discover_item_selected}
     * <p>
     * Corresponds to the {@link android.view.View} view with ID {@code tv_discover_item_selected}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final View tvDiscoverItemSelected;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_discover_title}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_discover_title}
     * in the {@code fragment_s2tv_discover} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvDiscoverTitle;

    /**
     * Only bind() creates instances, after it has found every required view. gdTitleTop is the one
     * field that may be null.
     */
    private FragmentS2tvDiscoverBinding(@NonNull ConstraintLayout rootView,
        @NonNull FrameLayout flBack, @NonNull Guideline gdMarginLeft,
        @NonNull Guideline gdMarginRight, Guideline gdTitleTop,
        @NonNull ImageView ivBackIcon, @NonNull ConstraintLayout rootLayout,
        @NonNull Send2TVDiscoverSectionLayout s2tvDiscoverChromecast,
        @NonNull Send2TVDiscoverSectionLayout s2tvDiscoverGraphene,
        @NonNull NestedScrollView s2tvDiscoverScroll, @NonNull ImageView tvDeviceCheck,
        @NonNull ImageView tvDeviceIcon, @NonNull Send2TVDecoratorTextView tvDeviceName,
        @NonNull Button tvDiscoverDisconnect, @NonNull View tvDiscoverItemSelected,
        @NonNull Send2TVDecoratorTextView tvDiscoverTitle) {
      this.rootView = rootView;
      this.flBack = flBack;
      this.gdMarginLeft = gdMarginLeft;
      this.gdMarginRight = gdMarginRight;
      this.gdTitleTop = gdTitleTop;
      this.ivBackIcon = ivBackIcon;
      this.rootLayout = rootLayout;
      this.s2tvDiscoverChromecast = s2tvDiscoverChromecast;
      this.s2tvDiscoverGraphene = s2tvDiscoverGraphene;
      this.s2tvDiscoverScroll = s2tvDiscoverScroll;
      this.tvDeviceCheck = tvDeviceCheck;
      this.tvDeviceIcon = tvDeviceIcon;
      this.tvDeviceName = tvDeviceName;
      this.tvDiscoverDisconnect = tvDiscoverDisconnect;
      this.tvDiscoverItemSelected = tvDiscoverItemSelected;
      this.tvDiscoverTitle = tvDiscoverTitle;
    }

    /**
     * This is the same object as rootLayout, since the layout root carries that ID.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static FragmentS2tvDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root's layout_ attributes have nothing to resolve against and are
      // dropped.
      return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentS2tvDiscoverBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false, so inflate returns the layout root itself rather than the
      // parent. The parent, if given, only supplies layout params.
      View root = inflater.inflate(R.layout.fragment_s2tv_discover, parent, false);
      // attachToParent true with a null parent throws NullPointerException, so callers must pass a
      // parent in that case.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static FragmentS2tvDiscoverBinding bind(@NonNull View rootView) {
      // Holds the ID currently being looked up, so that after a break the error names the first
      // missing view.
      int id;
      // Lookups run in field order and any null breaks out of this block. Reaching the return
      // means every required view was found.
      missingId: {
        id = R.id.fl_back;
        // A view with the right ID but a different type fails here with ClassCastException, not
        // with the missing-view error.
        FrameLayout flBack = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (flBack == null) {
          break missingId;
        }

        id = R.id.gd_margin_left;
        Guideline gdMarginLeft = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (gdMarginLeft == null) {
          break missingId;
        }

        id = R.id.gd_margin_right;
        Guideline gdMarginRight = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (gdMarginRight == null) {
          break missingId;
        }

        // Optional view: may be absent from the layout
        Guideline gdTitleTop = (Guideline) ViewBindings.findChildViewById(rootView, R.id.gd_title_top);

        id = R.id.iv_back_icon;
        ImageView ivBackIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivBackIcon == null) {
          break missingId;
        }

        // The root carries this ID, so no lookup or null check is needed. A root that is not a
        // ConstraintLayout throws ClassCastException.
        ConstraintLayout rootLayout = (ConstraintLayout) rootView;

        id = R.id.s2tv_discover_chromecast;
        Send2TVDiscoverSectionLayout s2tvDiscoverChromecast = (Send2TVDiscoverSectionLayout) ViewBindings.findChildViewById(rootView, id);
        if (s2tvDiscoverChromecast == null) {
          break missingId;
        }

        id = R.id.s2tv_discover_graphene;
        Send2TVDiscoverSectionLayout s2tvDiscoverGraphene = (Send2TVDiscoverSectionLayout) ViewBindings.findChildViewById(rootView, id);
        if (s2tvDiscoverGraphene == null) {
          break missingId;
        }

        id = R.id.s2tv_discover_scroll;
        NestedScrollView s2tvDiscoverScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (s2tvDiscoverScroll == null) {
          break missingId;
        }

        id = R.id.tv_device_check;
        ImageView tvDeviceCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (tvDeviceCheck == null) {
          break missingId;
        }

        id = R.id.tv_device_icon;
        ImageView tvDeviceIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (tvDeviceIcon == null) {
          break missingId;
        }

        id = R.id.tv_device_name;
        Send2TVDecoratorTextView tvDeviceName = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDeviceName == null) {
          break missingId;
        }

        id = R.id.tv_discover_disconnect;
        Button tvDiscoverDisconnect = (Button) ViewBindings.findChildViewById(rootView, id);
        if (tvDiscoverDisconnect == null) {
          break missingId;
        }

        id = R.id.tv_discover_item_selected;
        View tvDiscoverItemSelected = ViewBindings.findChildViewById(rootView, id);
        if (tvDiscoverItemSelected == null) {
          break missingId;
        }

        id = R.id.tv_discover_title;
        Send2TVDecoratorTextView tvDiscoverTitle = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDiscoverTitle == null) {
          break missingId;
        }

        // gdTitleTop may be null here. Every other argument was checked above.
        return new FragmentS2tvDiscoverBinding((ConstraintLayout) rootView, flBack, gdMarginLeft,
            gdMarginRight, gdTitleTop, ivBackIcon, rootLayout, s2tvDiscoverChromecast,
            s2tvDiscoverGraphene, s2tvDiscoverScroll, tvDeviceCheck, tvDeviceIcon, tvDeviceName,
            tvDiscoverDisconnect, tvDiscoverItemSelected, tvDiscoverTitle);
      }
      // Reached only through a break. getResourceName turns the numeric ID into its full resource
      // name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      // Fails at bind time, naming the view, instead of leaving a null in a field marked @NonNull.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
