/*
 * Binds the login layout's view tree to typed final fields: two sign-in buttons, email and
 * password fields with their input layouts, two groups, six guidelines, several texts and
 * dividers. bind casts nothing until it has looked up twelve required views, then reads four views
 * that may be absent and finally checks eleven more required views in a fixed order. The first
 * required view not found stops the lookups and raises an error naming its resource; the optional
 * ones never do and are stored as null. There is no inflate here, so callers must pass a root they
 * already built, and bind is the only way to get an instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class LoginBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   @NonNull
   public final LoginButtonLayout loginButton;

   @NonNull
   public final LoginButtonLayout registerButton;

   @NonNull
   public final NovumInputEditText emailInput;

   @NonNull
   public final NovumInputEditText passwordInput;

   /**
    * A constraint layout group, found by id like the views it sits among; the two groups are
    * required by bind.
    */
   @NonNull
   public final Group primaryGroup;

   @NonNull
   public final Group secondaryGroup;

   /**
    * The six guidelines named top, middle and bottom are required; bind throws if any of them is
    * absent.
    */
   @NonNull
   public final Guideline guidelineTopStart;

   @NonNull
   public final Guideline guidelineTopEnd;

   @NonNull
   public final Guideline guidelineMiddleStart;

   @NonNull
   public final Guideline guidelineMiddleEnd;

   @NonNull
   public final Guideline guidelineBottomStart;

   @NonNull
   public final Guideline guidelineBottomEnd;

   /**
    * This and the next three fields may be null: bind reads them without recording their ids, so
    * their absence never causes an error.
    */
   @Nullable
   public final Guideline guidelineHeaderStart;

   @Nullable
   public final Guideline guidelineHeaderEnd;

   @Nullable
   public final ImageView logoImage;

   @Nullable
   public final ImageView backgroundImage;

   /**
    * The root itself, cast from rootView, held again under this name.
    */
   @NonNull
   public final ConstraintLayout contentLayout;

   @NonNull
   public final View divider;

   @NonNull
   public final DecoratorTextView titleText;

   @NonNull
   public final DecoratorTextView subtitleText;

   @NonNull
   public final DecoratorTextView hintText;

   @NonNull
   public final DecoratorTextView linkText;

   @NonNull
   public final DecoratorTextView footerText;

   @NonNull
   public final LoginTextInputLayout emailLayout;

   @NonNull
   public final LoginTextInputLayout passwordLayout;

   @NonNull
   public final View dividerTop;

   @NonNull
   public final View dividerMiddle;

   @NonNull
   public final View dividerBottom;

   /**
    * The constructor only stores its arguments; bind is the only caller and has already checked
    * every non-null argument.
    */
   private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull LoginButtonLayout loginButton,
         @NonNull LoginButtonLayout registerButton, @NonNull NovumInputEditText emailInput,
         @NonNull NovumInputEditText passwordInput, @NonNull Group primaryGroup,
         @NonNull Group secondaryGroup, @NonNull Guideline guidelineTopStart,
         @NonNull Guideline guidelineTopEnd, @NonNull Guideline guidelineMiddleStart,
         @NonNull Guideline guidelineMiddleEnd, @NonNull Guideline guidelineBottomStart,
         @NonNull Guideline guidelineBottomEnd, @Nullable Guideline guidelineHeaderStart,
         @Nullable Guideline guidelineHeaderEnd, @Nullable ImageView logoImage,
         @Nullable ImageView backgroundImage, @NonNull ConstraintLayout contentLayout,
         @NonNull View divider, @NonNull DecoratorTextView titleText,
         @NonNull DecoratorTextView subtitleText, @NonNull DecoratorTextView hintText,
         @NonNull DecoratorTextView linkText, @NonNull DecoratorTextView footerText,
         @NonNull LoginTextInputLayout emailLayout, @NonNull LoginTextInputLayout passwordLayout,
         @NonNull View dividerTop, @NonNull View dividerMiddle, @NonNull View dividerBottom) {
      this.root = rootView;
      this.loginButton = loginButton;
      this.registerButton = registerButton;
      this.emailInput = emailInput;
      this.passwordInput = passwordInput;
      this.primaryGroup = primaryGroup;
      this.secondaryGroup = secondaryGroup;
      this.guidelineTopStart = guidelineTopStart;
      this.guidelineTopEnd = guidelineTopEnd;
      this.guidelineMiddleStart = guidelineMiddleStart;
      this.guidelineMiddleEnd = guidelineMiddleEnd;
      this.guidelineBottomStart = guidelineBottomStart;
      this.guidelineBottomEnd = guidelineBottomEnd;
      this.guidelineHeaderStart = guidelineHeaderStart;
      this.guidelineHeaderEnd = guidelineHeaderEnd;
      this.logoImage = logoImage;
      this.backgroundImage = backgroundImage;
      this.contentLayout = contentLayout;
      this.divider = divider;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.hintText = hintText;
      this.linkText = linkText;
      this.footerText = footerText;
      this.emailLayout = emailLayout;
      this.passwordLayout = passwordLayout;
      this.dividerTop = dividerTop;
      this.dividerMiddle = dividerMiddle;
      this.dividerBottom = dividerBottom;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static LoginBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // The field loginButton is filled from the view with id facebook_button, and
         // registerButton below from google_button.
         id = R.id.facebook_button;
         LoginButtonLayout loginButton = ViewBindings.findChildViewById(rootView, id);
         if (loginButton == null) {
            break missingId;
         }

         id = R.id.google_button;
         LoginButtonLayout registerButton = ViewBindings.findChildViewById(rootView, id);
         if (registerButton == null) {
            break missingId;
         }

         id = R.id.email_input;
         NovumInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
         if (emailInput == null) {
            break missingId;
         }

         id = R.id.password_input;
         NovumInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
         if (passwordInput == null) {
            break missingId;
         }

         // The groups are looked up after the four input-related views, so a layout missing both
         // an input and a group reports the input.
         id = R.id.primary_group;
         Group primaryGroup = ViewBindings.findChildViewById(rootView, id);
         if (primaryGroup == null) {
            break missingId;
         }

         id = R.id.secondary_group;
         Group secondaryGroup = ViewBindings.findChildViewById(rootView, id);
         if (secondaryGroup == null) {
            break missingId;
         }

         // Each guideline uses its own id, so a layout lacking all six reports only
         // guideline_top_start.
         id = R.id.guideline_top_start;
         Guideline guidelineTopStart = ViewBindings.findChildViewById(rootView, id);
         if (guidelineTopStart == null) {
            break missingId;
         }

         id = R.id.guideline_top_end;
         Guideline guidelineTopEnd = ViewBindings.findChildViewById(rootView, id);
         if (guidelineTopEnd == null) {
            break missingId;
         }

         id = R.id.guideline_middle_start;
         Guideline guidelineMiddleStart = ViewBindings.findChildViewById(rootView, id);
         if (guidelineMiddleStart == null) {
            break missingId;
         }

         id = R.id.guideline_middle_end;
         Guideline guidelineMiddleEnd = ViewBindings.findChildViewById(rootView, id);
         if (guidelineMiddleEnd == null) {
            break missingId;
         }

         id = R.id.guideline_bottom_start;
         Guideline guidelineBottomStart = ViewBindings.findChildViewById(rootView, id);
         if (guidelineBottomStart == null) {
            break missingId;
         }

         id = R.id.guideline_bottom_end;
         Guideline guidelineBottomEnd = ViewBindings.findChildViewById(rootView, id);
         if (guidelineBottomEnd == null) {
            break missingId;
         }

         // These views are optional in the layout and may be null.
         Guideline guidelineHeaderStart = ViewBindings.findChildViewById(rootView, R.id.guideline_header_start);
         // These lookups do not set id, so it still holds guideline_bottom_end; that causes no
         // wrong message because none of these lines can break out of the block.
         Guideline guidelineHeaderEnd = ViewBindings.findChildViewById(rootView, R.id.guideline_header_end);
         ImageView logoImage = ViewBindings.findChildViewById(rootView, R.id.logo_image);
         ImageView backgroundImage = ViewBindings.findChildViewById(rootView, R.id.background_image);

         // The root cast happens only after the twelve lookups above succeed, so any of those
         // missing is reported before a root of the wrong type raises a cast error.
         ConstraintLayout contentLayout = (ConstraintLayout) rootView;

         id = R.id.divider;
         View divider = ViewBindings.findChildViewById(rootView, id);
         if (divider == null) {
            break missingId;
         }

         id = R.id.title_text;
         DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.subtitle_text;
         DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         id = R.id.hint_text;
         DecoratorTextView hintText = ViewBindings.findChildViewById(rootView, id);
         if (hintText == null) {
            break missingId;
         }

         // The field linkText is bound to the view with id go_to_login_text.
         id = R.id.go_to_login_text;
         DecoratorTextView linkText = ViewBindings.findChildViewById(rootView, id);
         if (linkText == null) {
            break missingId;
         }

         id = R.id.footer_text;
         DecoratorTextView footerText = ViewBindings.findChildViewById(rootView, id);
         if (footerText == null) {
            break missingId;
         }

         // The input layouts are checked after the texts and before the three dividers, which
         // continues the fixed order that decides which id an error names.
         id = R.id.email_layout;
         LoginTextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
         if (emailLayout == null) {
            break missingId;
         }

         id = R.id.password_layout;
         LoginTextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
         if (passwordLayout == null) {
            break missingId;
         }

         // divider_one, divider_two and divider_three fill dividerTop, dividerMiddle and
         // dividerBottom in that order.
         id = R.id.divider_one;
         View dividerTop = ViewBindings.findChildViewById(rootView, id);
         if (dividerTop == null) {
            break missingId;
         }

         id = R.id.divider_two;
         View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
         if (dividerMiddle == null) {
            break missingId;
         }

         id = R.id.divider_three;
         View dividerBottom = ViewBindings.findChildViewById(rootView, id);
         if (dividerBottom == null) {
            break missingId;
         }

         // The four optional views go in as found, possibly null; every other argument is known to
         // be non-null here.
         return new LoginBinding((ConstraintLayout) rootView, loginButton, registerButton, emailInput,
                 passwordInput, primaryGroup, secondaryGroup, guidelineTopStart, guidelineTopEnd,
                 guidelineMiddleStart, guidelineMiddleEnd, guidelineBottomStart, guidelineBottomEnd,
                 guidelineHeaderStart, guidelineHeaderEnd, logoImage, backgroundImage, contentLayout,
                 divider, titleText, subtitleText, hintText, linkText, footerText, emailLayout,
                 passwordLayout, dividerTop, dividerMiddle, dividerBottom);
      }
      // id holds the last required id assigned before the break, so the message ends with the full
      // resource name of the first required view that was missing.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
