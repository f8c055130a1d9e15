/*
 * Binds the profile list layout, a constraint layout holding a recycler list and a profile
 * selector header, to typed final fields. inflate builds the layout, attaches it only when asked,
 * and hands the root to bind. bind casts the root, then finds the list and the header by id,
 * throwing with the resource name of the first one not found. Instances come only from bind, since
 * the constructor is private.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.profile.views.ProfileSelectorHeader;

public final class ProfileListBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   /**
    * Refers to the same object as the root.
    */
   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final RecyclerView list;

   @NonNull
   public final ProfileSelectorHeader profileHeader;

   private ProfileListBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
         @NonNull RecyclerView list, @NonNull ProfileSelectorHeader profileHeader) {
      this.root = rootView;
      this.container = container;
      this.list = list;
      this.profileHeader = profileHeader;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static ProfileListBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
         boolean attachToParent) {
      View root = inflater.inflate(R.layout.fragment_profile_list, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static ProfileListBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // Casting before the lookups means a wrongly typed root is reported by a cast error
         // before any missing child.
         ConstraintLayout container = (ConstraintLayout) rootView;

         id = R.id.list;
         RecyclerView list = ViewBindings.findChildViewById(rootView, id);
         if (list == null) {
            break missingId;
         }

         id = R.id.profile_header;
         ProfileSelectorHeader profileHeader = ViewBindings.findChildViewById(rootView, id);
         if (profileHeader == null) {
            break missingId;
         }

         return new ProfileListBinding((ConstraintLayout) rootView, container, list, profileHeader);
      }
      // The message ends with the full resource name of the failed id, for example one ending in
      // id/profile_header when only the header is absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
