/*
 * Binds a settings panel: a ConstraintLayout root holding a ButtonLayout, seven
 * DecoratorPreferenceTextView buttons, two divider views and a LinearLayout. inflate builds the
 * panel and passes its root to bind. bind finds the eleven children by id in a fixed order, casts
 * each one and throws on the first one absent, so a built instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView;
import com.melvero.mca.go.R;

public final class SettingsPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from settings_panel_action_buttons; this field and viewLayout drop the settings_panel
   * prefix of their ids.
   */
  @NonNull
  public final ButtonLayout actionButtons;

  @NonNull
  public final DecoratorPreferenceTextView favoriteButton;

  @NonNull
  public final DecoratorPreferenceTextView followButton;

  @NonNull
  public final DecoratorPreferenceTextView followedOnFollowedtablePromotionButton;

  @NonNull
  public final DecoratorPreferenceTextView followedOnSearchPageContentsButton;

  @NonNull
  public final DecoratorPreferenceTextView ratenDislike;

  @NonNull
  public final DecoratorPreferenceTextView ratenLike;

  @NonNull
  public final DecoratorPreferenceTextView ratingButton;

  /**
   * Both dividers are typed as plain View, so any view class under their ids is accepted.
   */
  @NonNull
  public final View settingsDividerLeft;

  @NonNull
  public final View settingsDividerRight;

  @NonNull
  public final LinearLayout viewLayout;

  /**
   * Seven parameters share the DecoratorPreferenceTextView class, so their order must match the
   * call at the end of bind exactly; a swap would compile and bind the wrong views.
   */
  private SettingsPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonLayout actionButtons,
      @NonNull DecoratorPreferenceTextView favoriteButton,
      @NonNull DecoratorPreferenceTextView followButton,
      @NonNull DecoratorPreferenceTextView followedOnFollowedtablePromotionButton,
      @NonNull DecoratorPreferenceTextView followedOnSearchPageContentsButton,
      @NonNull DecoratorPreferenceTextView ratenDislike,
      @NonNull DecoratorPreferenceTextView ratenLike,
      @NonNull DecoratorPreferenceTextView ratingButton, @NonNull View settingsDividerLeft,
      @NonNull View settingsDividerRight, @NonNull LinearLayout viewLayout) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.favoriteButton = favoriteButton;
    this.followButton = followButton;
    this.followedOnFollowedtablePromotionButton = followedOnFollowedtablePromotionButton;
    this.followedOnSearchPageContentsButton = followedOnSearchPageContentsButton;
    this.ratenDislike = ratenDislike;
    this.ratenLike = ratenLike;
    this.ratingButton = ratingButton;
    this.settingsDividerLeft = settingsDividerLeft;
    this.settingsDividerRight = settingsDividerRight;
    this.viewLayout = viewLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step stores its id before the lookup and breaks on null, so the exception after the block
   * names the first absent view in the order below.
   */
  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the first lookup, so if the panel has none of its children, the message names this
      // id.
      id = R.id.settings_panel_action_buttons;
      ButtonLayout actionButtons = (ButtonLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      id = R.id.favorite_button;
      DecoratorPreferenceTextView favoriteButton = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.follow_button;
      DecoratorPreferenceTextView followButton = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followed_on_followedtable_promotion_button;
      DecoratorPreferenceTextView followedOnFollowedtablePromotionButton = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (followedOnFollowedtablePromotionButton == null) {
        break missingId;
      }

      id = R.id.followed_on_search_page_contents_button;
      DecoratorPreferenceTextView followedOnSearchPageContentsButton = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (followedOnSearchPageContentsButton == null) {
        break missingId;
      }

      id = R.id.raten_dislike;
      DecoratorPreferenceTextView ratenDislike = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (ratenDislike == null) {
        break missingId;
      }

      id = R.id.raten_like;
      DecoratorPreferenceTextView ratenLike = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (ratenLike == null) {
        break missingId;
      }

      id = R.id.rating_button;
      DecoratorPreferenceTextView ratingButton = (DecoratorPreferenceTextView) ViewBindings.findChildViewById(rootView, id);
      if (ratingButton == null) {
        break missingId;
      }

      id = R.id.settings_divider_left;
      // No cast is applied, so this step and the next fail only when the id is absent, never
      // because of the view's class.
      View settingsDividerLeft = ViewBindings.findChildViewById(rootView, id);
      if (settingsDividerLeft == null) {
        break missingId;
      }

      id = R.id.settings_divider_right;
      View settingsDividerRight = ViewBindings.findChildViewById(rootView, id);
      if (settingsDividerRight == null) {
        break missingId;
      }

      id = R.id.settings_panel_view_layout;
      LinearLayout viewLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewLayout == null) {
        break missingId;
      }

      // All eleven lookups succeeded; the arguments follow the constructor's parameter order, and
      // the root is cast last.
      return new SettingsPanelBinding((ConstraintLayout) rootView, actionButtons, favoriteButton,
          followButton, followedOnFollowedtablePromotionButton, followedOnSearchPageContentsButton,
          ratenDislike, ratenLike, ratingButton, settingsDividerLeft, settingsDividerRight,
          viewLayout);
    }
    // For example, if raten_like is missing, the six lookups before it have succeeded and id holds
    // raten_like; rating_button, both dividers and the view layout are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; attaching after inflation keeps bind's
    // argument the panel root rather than the parent.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
