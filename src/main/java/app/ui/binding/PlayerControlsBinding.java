/*
 * Typed access to the views of the player_controls layout: a back button, two Lottie animation
 * views and four DecoratorTextViews, all under a ConstraintLayout root. inflate creates the tree
 * and passes it to bind. bind resolves each child by id and throws at the first one it cannot
 * find. The container field is not looked up: it is the root itself, so container and getRoot
 * return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class PlayerControlsBinding implements ViewBinding {
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final LottieAnimationView checkAnimation;

  @NonNull
  public final DecoratorTextView subtitleView;

  @NonNull
  public final DecoratorTextView priceView;

  @NonNull
  public final DecoratorTextView footerView;

  @NonNull
  private final ConstraintLayout rootView;

  private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ConstraintLayout container,
      @NonNull LottieAnimationView loadingAnimation, @NonNull DecoratorTextView titleView,
      @NonNull LottieAnimationView checkAnimation, @NonNull DecoratorTextView subtitleView,
      @NonNull DecoratorTextView priceView, @NonNull DecoratorTextView footerView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.container = container;
    this.loadingAnimation = loadingAnimation;
    this.titleView = titleView;
    this.checkAnimation = checkAnimation;
    this.subtitleView = subtitleView;
    this.priceView = priceView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params built from that parent
    // without attaching it. Attaching is then done by hand, and it throws a NullPointerException
    // if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and the first one that returns null breaks out. id is left holding that
    // view's id.
    missingId: {
      id = R.id.close_button_1;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // container is the root cast, not a child lookup, so it needs no null check. A root that is
      // not a ConstraintLayout throws ClassCastException here, before the remaining lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // id moves on only now, so if this lookup fails the message names the loading animation, not
      // the back button.
      id = R.id.loading_animation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.player_controls_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.check_animation;
      LottieAnimationView checkAnimation = ViewBindings.findChildViewById(rootView, id);
      if (checkAnimation == null) {
        break missingId;
      }

      id = R.id.player_controls_subtitle_view;
      DecoratorTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.price_view;
      DecoratorTextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = R.id.player_controls_footer_view;
      DecoratorTextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // rootView and container receive the same object, one through each parameter.
      return new PlayerControlsBinding((ConstraintLayout) rootView, backButton, container,
          loadingAnimation, titleView, checkAnimation, subtitleView, priceView, footerView);
    }
    // After a break, id still holds the failing lookup's id, and getResourceName converts it into
    // a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
