/*
 * Binds the login_screen layout to typed view references for Android view binding, without data
 * binding or a presenter. inflate builds the view tree and passes its root to bind. bind looks up
 * every required child by id in a fixed order, wraps the frame, content, controls, page indicator,
 * welcome and landing views in their own nested bindings, and fails with the first id it cannot
 * find. Core views are set once through the private constructor. The six OIDC fields are public
 * and non-final, and bind fills them on the new instance after construction but before returning
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.common.widgets.views.LoginTextSwitcher;

public final class LoginScreenBinding implements ViewBinding {
  /**
   * The same ConstraintLayout object that container refers to, since bind passes the root for
   * both. It is what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LoginButtonLayout loginButton;

  @NonNull
  public final DecoratorTextView titleView;

  /**
   * Nested binding over the view with id frame, built by FrameBinding.bind during bind.
   */
  @NonNull
  public final FrameBinding frame;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final Group group;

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
  public final ImageView image;

  @NonNull
  public final ImageView logo;

  /**
   * Nested binding built from the login_screen_content view.
   */
  @NonNull
  public final ContentBinding content;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final DecoratorTextView messageView;

  @NonNull
  public final DecoratorTextView subtitleView;

  @NonNull
  public final LoginTextSwitcher inputSwitcher;

  @NonNull
  public final DecoratorTextView hintView;

  @NonNull
  public final LoginTextSwitcher textSwitcher;

  @NonNull
  public final View divider;

  @NonNull
  public final View footerDivider;

  /**
   * Nested binding built from the login_screen_controls view.
   */
  @NonNull
  public final ControlsBinding controls;

  /** The OIDC screen's views: swipe area, second login button, terms link, page dots, welcome and landing. */
  public View gestureArea;

  /**
   * Not final because bind assigns it on the finished instance. Once bind returns normally it is
   * non-null, though any code may later reassign it.
   */
  public ButtonLayout secondPartitionButton;

  public TextView termsText;

  /**
   * Nested binding created from the page_indicator view, assigned in bind like the other OIDC
   * fields.
   */
  public RadioGroupBinding pageIndicator;

  public ScrollButtonLayoutBinding welcomeLayout;

  public CarouselPagerBinding landingLayout;

  /**
   * Takes only the final views. The OIDC fields are left null here and are filled by bind right
   * after.
   */
  private LoginScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull LoginButtonLayout loginButton, @NonNull DecoratorTextView titleView,
      @NonNull FrameBinding frame, @NonNull FrameLayout frameLayout, @NonNull Group group,
      @NonNull Guideline topGuideline, @NonNull Guideline bottomGuideline,
      @NonNull Guideline startGuideline, @NonNull Guideline endGuideline,
      @NonNull Guideline centerGuideline, @NonNull ImageView image, @NonNull ImageView logo,
      @NonNull ContentBinding content, @NonNull LoadingView loadingView,
      @NonNull DecoratorTextView messageView, @NonNull DecoratorTextView subtitleView,
      @NonNull LoginTextSwitcher inputSwitcher, @NonNull DecoratorTextView hintView,
      @NonNull LoginTextSwitcher textSwitcher, @NonNull View divider,
      @NonNull View footerDivider, @NonNull ControlsBinding controls) {
    this.rootView = rootView;
    this.container = container;
    this.loginButton = loginButton;
    this.titleView = titleView;
    this.frame = frame;
    this.frameLayout = frameLayout;
    this.group = group;
    this.topGuideline = topGuideline;
    this.bottomGuideline = bottomGuideline;
    this.startGuideline = startGuideline;
    this.endGuideline = endGuideline;
    this.centerGuideline = centerGuideline;
    this.image = image;
    this.logo = logo;
    this.content = content;
    this.loadingView = loadingView;
    this.messageView = messageView;
    this.subtitleView = subtitleView;
    this.inputSwitcher = inputSwitcher;
    this.hintView = hintView;
    this.textSwitcher = textSwitcher;
    this.divider = divider;
    this.footerDivider = footerDivider;
    this.controls = controls;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the inflated root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the call returns the layout's own root rather than
    // parent, and the root is then added by hand. attachToParent true with a null parent throws a
    // NullPointerException on the addView call.
    View root = inflater.inflate(R.layout.login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginScreenBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException unless the layout's root is a ConstraintLayout. The same
    // object later serves as both rootView and container.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // Breaks out with the id of the first missing view.
    int id;
    // Each step assigns id before searching, so when a lookup returns null and breaks out of this
    // labeled block, id still names that view. For example, if login_button and the title view are
    // found but frame is not, id equals R.id.frame at the break and the message below names frame.
    missingId: {
      id = R.id.login_button;
      // Returns null when no view under rootView has this id. The generic result is cast to the
      // variable's type.
      LoginButtonLayout loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_screen_title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.frame;
      View frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }
      // The frame view is checked for null first, then wrapped by FrameBinding.bind. The wrapper,
      // not the raw view, is what the binding stores.
      FrameBinding binding_frame = FrameBinding.bind(frame);

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.login_screen_top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.login_screen_bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.login_screen_start_guideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      id = R.id.login_screen_end_guideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.login_screen_center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.login_screen_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.login_screen_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.login_screen_content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ContentBinding binding_content = ContentBinding.bind(content);

      id = R.id.loading_view_2;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.message_view;
      DecoratorTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.login_screen_subtitle_view;
      DecoratorTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.input_switcher;
      LoginTextSwitcher inputSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (inputSwitcher == null) {
        break missingId;
      }

      id = R.id.hint_view;
      DecoratorTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = R.id.text_switcher;
      LoginTextSwitcher textSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (textSwitcher == null) {
        break missingId;
      }

      id = R.id.login_screen_divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.footer_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.login_screen_controls;
      View controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      ControlsBinding binding_controls = ControlsBinding.bind(controls);

      // container is passed twice, filling both rootView and container with the root. The binding
      // exists from here on but is only returned once every OIDC view below is found.
      LoginScreenBinding binding = new LoginScreenBinding(container, container, loginButton, titleView, binding_frame,
          frameLayout, group, topGuideline, bottomGuideline, startGuideline, endGuideline,
          centerGuideline, image, logo, binding_content, loadingView, messageView, subtitleView,
          inputSwitcher, hintView, textSwitcher, divider, footerDivider, binding_controls);
      // A missing OIDC view breaks out just like a core view, so the partly filled binding is
      // dropped and the method throws instead of returning.
      id = R.id.gesture_area;
      binding.gestureArea = ViewBindings.findChildViewById(rootView, id);
      if (binding.gestureArea == null) {
        break missingId;
      }
      id = R.id.second_partition_button;
      binding.secondPartitionButton = ViewBindings.findChildViewById(rootView, id);
      if (binding.secondPartitionButton == null) {
        break missingId;
      }
      id = R.id.terms_text;
      binding.termsText = ViewBindings.findChildViewById(rootView, id);
      if (binding.termsText == null) {
        break missingId;
      }
      id = R.id.page_indicator;
      View pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }
      // Assigned only after the null check, so pageIndicator never wraps a null view.
      binding.pageIndicator = RadioGroupBinding.bind(pageIndicator);
      id = R.id.welcome_layout;
      View welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }
      binding.welcomeLayout = ScrollButtonLayoutBinding.bind(welcomeLayout);
      id = R.id.landing_layout;
      View landingLayout = ViewBindings.findChildViewById(rootView, id);
      if (landingLayout == null) {
        break missingId;
      }
      binding.landingLayout = CarouselPagerBinding.bind(landingLayout);
      // Reached only when every lookup, core and OIDC, found its view.
      return binding;
    }
    // Turns the integer id into its full resource name for the message. Resources.getResourceName
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing required views are reported as a NullPointerException, so callers see bind fail
    // rather than get a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
