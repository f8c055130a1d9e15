package com.melvero.mca.go.send2tv.databinding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.melvero.mca.go.R;

/**
 * View Binding class for the {@code icon_s2tv} layout
 */
public final class IconS2tvBinding implements ViewBinding {
    /**
     * The root view of the layout
     * <p>
     * Corresponds to the root view in the {@code icon_s2tv} layout.
     */
    @NonNull
    private final LottieAnimationView rootView;

    /**
     * The {@link com.airbnb.lottie.LottieAnimationView} view with ID {@code send2tv_pairing_animation}
     * <p>
     * Corresponds to the {@link com.airbnb.lottie.LottieAnimationView} view with ID {@code send2tv_pairing_animation}
     * in the {@code icon_s2tv} layout.
     */
    @NonNull
    public final LottieAnimationView send2tvPairingAnimation;

    /**
     * Private, so instances come only from bind(). Both arguments are the same object.
     */
    private IconS2tvBinding(@NonNull LottieAnimationView rootView,
        @NonNull LottieAnimationView send2tvPairingAnimation) {
      this.rootView = rootView;
      this.send2tvPairingAnimation = send2tvPairingAnimation;
    }

    @Override
    @NonNull
    public LottieAnimationView getRoot() {
      return rootView;
    }

    @NonNull
    public static IconS2tvBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static IconS2tvBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the returned view is the animation root itself. When
      // attachToParent is true, parent must not be null.
      View root = inflater.inflate(R.layout.icon_s2tv, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static IconS2tvBinding bind(@NonNull View rootView) {
      // A null root is reported here with the name rootView, before the cast below.
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }

      // The animation view is the layout root itself, so there is no child lookup and nothing can
      // be missing. A root of another type throws ClassCastException.
      LottieAnimationView send2tvPairingAnimation = (LottieAnimationView) rootView;

      return new IconS2tvBinding((LottieAnimationView) rootView, send2tvPairingAnimation);
    }
}
