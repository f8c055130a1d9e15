/*
 * Binds an existing message layout, with an image, an action button and two text lines, to typed
 * final fields. Only bind is offered, so the caller must already have the view tree, for example
 * from its own inflation. bind casts the root first and then finds each child in turn; the first
 * failed lookup stops the search and throws with that view's resource name. The private
 * constructor leaves bind as the only way to create an instance.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ImageButtonTextBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   /**
    * The root again under a second name; both fields point to one layout object.
    */
   @NonNull
   public final ConstraintLayout content;

   @NonNull
   public final AppCompatImageView icon;

   @NonNull
   public final ButtonLayout button;

   @NonNull
   public final DecoratorTextView titleText;

   @NonNull
   public final DecoratorTextView subtitleText;

   private ImageButtonTextBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
         @NonNull AppCompatImageView icon, @NonNull ButtonLayout button, @NonNull DecoratorTextView titleText,
         @NonNull DecoratorTextView subtitleText) {
      this.root = rootView;
      this.content = content;
      this.icon = icon;
      this.button = button;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static ImageButtonTextBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // Casting before any lookup means a root that is not a constraint layout fails with a
         // cast error, even when children are also missing.
         ConstraintLayout content = (ConstraintLayout) rootView;

         // Lookups run in the order image, action button, title, subtitle; if several are absent,
         // only the first in this order is named in the error.
         id = R.id.image;
         AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
         if (icon == null) {
            break missingId;
         }

         id = R.id.action_button;
         ButtonLayout button = ViewBindings.findChildViewById(rootView, id);
         if (button == null) {
            break missingId;
         }

         id = R.id.message_title;
         DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
         if (titleText == null) {
            break missingId;
         }

         id = R.id.message_subtitle;
         DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
         if (subtitleText == null) {
            break missingId;
         }

         return new ImageButtonTextBinding((ConstraintLayout) rootView, content, icon, button, titleText,
                 subtitleText);
      }
      // id still holds the value set just before the break, so the message names exactly the view
      // whose lookup failed, as its full resource name ending in id/ and the entry.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
