package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView;
import com.melvero.mca.go.send2tv.ui.common.Send2TVLoadingView;

/**
 * View Binding class for the {@code widget_send2tv_miniplayer} layout
 */
public final class WidgetSend2tvMiniplayerBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code cl_button}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code cl_button}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final ConstraintLayout clButton;

    /**
     * The {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code cl_content}
     * <p>
     * Corresponds to the {@link androidx.constraintlayout.widget.ConstraintLayout} view with ID {@code cl_content}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final ConstraintLayout clContent;

    /**
     * The {@link android.widget.ImageView} view with ID {@code iv_block}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code iv_block}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final ImageView ivBlock;

    /**
     * The {@link android.widget.ImageView} view with ID {@code iv_button}
     * <p>
     * Corresponds to the {@link android.widget.ImageView} view with ID {@code iv_button}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final ImageView ivButton;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVLoadingView} view with ID {@code loading}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVLoadingView} view with ID {@code loading}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final Send2TVLoadingView loading;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_subtitle}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_subtitle}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvSubtitle;

    /**
     * The {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_title}
     * <p>
     * Corresponds to the {@link com.melvero.mca.go.send2tv.ui.common.Send2TVDecoratorTextView} view with ID {@code tv_title}
     * in the {@code widget_send2tv_miniplayer} layout.
     */
    @NonNull
    public final Send2TVDecoratorTextView tvTitle;

    /**
     * Private, so instances come only from bind(), after all seven child views were found. No
     * field here may be null.
     */
    private WidgetSend2tvMiniplayerBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout clButton, @NonNull ConstraintLayout clContent,
        @NonNull ImageView ivBlock, @NonNull ImageView ivButton,
        @NonNull Send2TVLoadingView loading, @NonNull Send2TVDecoratorTextView tvSubtitle,
        @NonNull Send2TVDecoratorTextView tvTitle) {
      this.rootView = rootView;
      this.clButton = clButton;
      this.clContent = clContent;
      this.ivBlock = ivBlock;
      this.ivButton = ivButton;
      this.loading = loading;
      this.tvSubtitle = tvSubtitle;
      this.tvTitle = tvTitle;
    }

    /**
     * Returns the layout root. None of the child fields refer to the same object as the root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static WidgetSend2tvMiniplayerBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root's layout_ attributes are dropped.
      return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetSend2tvMiniplayerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false, so inflate returns the layout root, not the parent. The
      // parent, when given, only supplies layout params for the root.
      View root = inflater.inflate(R.layout.widget_send2tv_miniplayer, parent, false);
      // attachToParent true with a null parent throws NullPointerException, so a parent is
      // required in that case.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static WidgetSend2tvMiniplayerBinding bind(@NonNull View rootView) {
      // Set before each lookup, so after a break it still holds the ID that was not found.
      int id;
      // The lookups run in field order and the first null breaks out. Later views are not checked,
      // so only one missing ID is reported even if several are absent.
      missingId: {
        id = R.id.cl_button;
        // A view with this ID that is not a ConstraintLayout throws ClassCastException. Only a
        // missing view leads to the error below.
        ConstraintLayout clButton = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (clButton == null) {
          break missingId;
        }

        id = R.id.cl_content;
        ConstraintLayout clContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (clContent == null) {
          break missingId;
        }

        id = R.id.iv_block;
        ImageView ivBlock = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivBlock == null) {
          break missingId;
        }

        id = R.id.iv_button;
        ImageView ivButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivButton == null) {
          break missingId;
        }

        id = R.id.loading;
        // The view with this ID must be a Send2TVLoadingView, or the cast throws
        // ClassCastException.
        Send2TVLoadingView loading = (Send2TVLoadingView) ViewBindings.findChildViewById(rootView, id);
        if (loading == null) {
          break missingId;
        }

        id = R.id.tv_subtitle;
        Send2TVDecoratorTextView tvSubtitle = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvSubtitle == null) {
          break missingId;
        }

        id = R.id.tv_title;
        Send2TVDecoratorTextView tvTitle = (Send2TVDecoratorTextView) ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        // Reached only when all seven lookups succeeded. A root that is not a ConstraintLayout
        // throws ClassCastException here.
        return new WidgetSend2tvMiniplayerBinding((ConstraintLayout) rootView, clButton, clContent,
            ivBlock, ivButton, loading, tvSubtitle, tvTitle);
      }
      // Reached only through a break. getResourceName turns the numeric ID into its full resource
      // name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      // Fails at bind time, naming the view, instead of returning a binding with a null field.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
