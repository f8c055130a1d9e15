/*
 * Binds the player_controls_3 layout to typed references for Android view binding. It covers a
 * back button, the background, shadow and overlay views, eight guidelines, and the send-to-TV,
 * miniguide, center, bottom, home-zone and related-content player views. inflate builds the tree
 * and hands its root to bind, which checks each required id in a fixed order and returns a binding
 * only when all are present. The first missing id is reported in a NullPointerException. The root
 * layout itself is exposed twice, as rootView for getRoot and as the public playerRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.RoundedButtonLayout;
import com.melvero.mca.go.player.ui.BottomPlaybackControlView;
import com.melvero.mca.go.player.ui.CenterPlaybackControlFullScreenView;
import com.melvero.mca.go.player.ui.HomeZonePlayerView;
import com.melvero.mca.go.player.ui.MiniguideFullScreenView;
import com.melvero.mca.go.player.ui.RelatedContentView;
import com.melvero.mca.go.player.ui.Send2TVPlayerView;
import com.melvero.mca.go.R;

public final class PlayerControlsBinding3 implements ViewBinding {
  /**
   * Same object as playerRoot, kept private and reached through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedButtonLayout backButton;

  @NonNull
  public final View background;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * A separate guideline from bottomGuideline, bound to the player_controls_3_guideline_bottom id.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final View shadow;

  /**
   * The root ConstraintLayout, not a child. bind takes it from the cast of rootView, not from an
   * id lookup.
   */
  @NonNull
  public final ConstraintLayout playerRoot;

  @NonNull
  public final View overlay;

  @NonNull
  public final Send2TVPlayerView send2tvView;

  @NonNull
  public final MiniguideFullScreenView miniguideView;

  @NonNull
  public final CenterPlaybackControlFullScreenView centerControls;

  @NonNull
  public final BottomPlaybackControlView bottomControls;

  @NonNull
  public final HomeZonePlayerView homeZoneView;

  @NonNull
  public final RelatedContentView relatedView;

  /**
   * All fields are final and set only here, so a binding is either complete or never built.
   */
  private PlayerControlsBinding3(@NonNull ConstraintLayout rootView,
      @NonNull RoundedButtonLayout backButton, @NonNull View background,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull Guideline centerGuideline, @NonNull Guideline leftGuideline,
      @NonNull Guideline rightGuideline, @NonNull Guideline guidelineBottom,
      @NonNull View shadow, @NonNull ConstraintLayout playerRoot, @NonNull View overlay,
      @NonNull Send2TVPlayerView send2tvView, @NonNull MiniguideFullScreenView miniguideView,
      @NonNull CenterPlaybackControlFullScreenView centerControls,
      @NonNull BottomPlaybackControlView bottomControls, @NonNull HomeZonePlayerView homeZoneView,
      @NonNull RelatedContentView relatedView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.background = background;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.centerGuideline = centerGuideline;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.guidelineBottom = guidelineBottom;
    this.shadow = shadow;
    this.playerRoot = playerRoot;
    this.overlay = overlay;
    this.send2tvView = send2tvView;
    this.miniguideView = miniguideView;
    this.centerControls = centerControls;
    this.bottomControls = bottomControls;
    this.homeZoneView = homeZoneView;
    this.relatedView = relatedView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here needs a parent argument. Passing null with attachToParent false
   * gives an unattached root.
   */
  @NonNull
  public static PlayerControlsBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false at inflate time so the layout root, not parent, is returned. When
    // attachToParent is true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.player_controls_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding3 bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is set before every lookup so the code after this block knows which view was missing. For
    // example, if back_button is found but player_controls_3_background is not, the break leaves
    // id at R.id.player_controls_3_background and that name goes into the exception.
    missingId: {
      id = R.id.back_button;
      // Returns null when no view under rootView has this id. The generic result is cast to the
      // declared type, so a view of another class throws ClassCastException.
      RoundedButtonLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.player_controls_3_background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.player_controls_3_top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      // Unlike the other guidelines this id lacks the player_controls_3_ prefix, so the layout
      // must keep the right_guideline id for this lookup to succeed.
      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.player_controls_3_guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = ViewBindings.findChildViewById(rootView, id);
      if (shadow == null) {
        break missingId;
      }

      // No lookup and no null check here: the root itself is playerRoot. A root that is not a
      // ConstraintLayout throws ClassCastException at this point, after the earlier lookups have
      // passed.
      ConstraintLayout playerRoot = (ConstraintLayout) rootView;

      id = R.id.player_controls_3_overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.send2tv_view;
      Send2TVPlayerView send2tvView = ViewBindings.findChildViewById(rootView, id);
      if (send2tvView == null) {
        break missingId;
      }

      id = R.id.miniguide_view;
      MiniguideFullScreenView miniguideView = ViewBindings.findChildViewById(rootView, id);
      if (miniguideView == null) {
        break missingId;
      }

      id = R.id.center_controls;
      CenterPlaybackControlFullScreenView centerControls = ViewBindings.findChildViewById(rootView, id);
      if (centerControls == null) {
        break missingId;
      }

      id = R.id.bottom_controls;
      BottomPlaybackControlView bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.home_zone_view;
      HomeZonePlayerView homeZoneView = ViewBindings.findChildViewById(rootView, id);
      if (homeZoneView == null) {
        break missingId;
      }

      id = R.id.related_view;
      RelatedContentView relatedView = ViewBindings.findChildViewById(rootView, id);
      if (relatedView == null) {
        break missingId;
      }

      // rootView is cast again and passed alongside playerRoot, so both fields refer to the same
      // layout root.
      return new PlayerControlsBinding3((ConstraintLayout) rootView, backButton, background,
          topGuideline, bottomGuideline, startGuideline, endGuideline, centerGuideline,
          leftGuideline, rightGuideline, guidelineBottom, shadow, playerRoot, overlay, send2tvView,
          miniguideView, centerControls, bottomControls, homeZoneView, relatedView);
    }
    // Reached only after a break. getResourceName resolves the id to its full name and throws
    // Resources.NotFoundException if it has none.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing required views surface as a NullPointerException whose message carries the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
