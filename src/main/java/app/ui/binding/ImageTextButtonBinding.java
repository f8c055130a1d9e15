/*
 * Gives typed access to the profile list button layout: the root plus an icon, a title, a button
 * and a subtitle, all required. inflate builds that layout, optionally attaches it to the parent,
 * and passes the root to bind. bind casts the root, then finds each child by id in a fixed order
 * and throws on the first that is missing, naming it by resource name. Since the constructor is
 * private, instances come only from bind, and every field is set once and never changes.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public final class ImageTextButtonBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   /**
    * The same object as the root, offered as the container.
    */
   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final ImageView icon;

   @NonNull
   public final DecoratorTextView title;

   @NonNull
   public final ButtonLayout button;

   @NonNull
   public final DecoratorTextView subtitle;

   private ImageTextButtonBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
         @NonNull ImageView icon, @NonNull DecoratorTextView title, @NonNull ButtonLayout button,
         @NonNull DecoratorTextView subtitle) {
      this.root = rootView;
      this.container = container;
      this.icon = icon;
      this.title = title;
      this.button = button;
      this.subtitle = subtitle;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static ImageTextButtonBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // Inflating with the parent but attachToParent false gives the root layout parameters suited
      // to that parent without adding it; the addView below does the attaching only on request.
      View root = inflater.inflate(R.layout.fragment_profile_list_button, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ImageTextButtonBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // The root is cast before any lookup, so a root of another type fails with a cast error
         // ahead of any missing-view error.
         ConstraintLayout container = (ConstraintLayout) rootView;

         id = R.id.icon;
         ImageView icon = ViewBindings.findChildViewById(rootView, id);
         if (icon == null) {
            break missingId;
         }

         id = R.id.title;
         DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
         if (title == null) {
            break missingId;
         }

         // When both the title and the button are missing, the error names only the title, because
         // the lookups stop at the first failure.
         id = R.id.button;
         ButtonLayout button = ViewBindings.findChildViewById(rootView, id);
         if (button == null) {
            break missingId;
         }

         id = R.id.subtitle;
         DecoratorTextView subtitle = ViewBindings.findChildViewById(rootView, id);
         if (subtitle == null) {
            break missingId;
         }

         return new ImageTextButtonBinding((ConstraintLayout) rootView, container, icon, title, button,
                 subtitle);
      }
      // The message ends with the resource name of the id last assigned, so it points to the view
      // that was not found.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
