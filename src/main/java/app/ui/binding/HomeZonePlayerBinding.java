/*
 * Holds the home player layout's root and its two required child views, a mini guide and the
 * player view, as final fields. inflate builds the tree from the home player layout and hands its
 * root to bind, adding it to the parent only when asked. bind finds the children in a fixed order
 * and throws with the resource name of the first one that is absent. Because the constructor is
 * private, every instance comes from bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.player.ui.HomeZonePlayerView;
import com.melvero.mca.go.player.ui.MiniguideEmbeddedView;

public final class HomeZonePlayerBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   @NonNull
   public final MiniguideEmbeddedView miniguide;

   /**
    * Refers to the root itself, typed as the constraint layout.
    */
   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final HomeZonePlayerView playerView;

   private HomeZonePlayerBinding(@NonNull ConstraintLayout rootView,
         @NonNull MiniguideEmbeddedView miniguide, @NonNull ConstraintLayout container,
         @NonNull HomeZonePlayerView playerView) {
      this.root = rootView;
      this.miniguide = miniguide;
      this.container = container;
      this.playerView = playerView;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static HomeZonePlayerBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // The parent is given so the root's layout attributes match the parent's type, but it is not
      // attached yet; attaching is done by addView below only if requested.
      View root = inflater.inflate(R.layout.fragment_home_zone_player, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static HomeZonePlayerBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         id = R.id.miniguide;
         MiniguideEmbeddedView miniguide = ViewBindings.findChildViewById(rootView, id);
         if (miniguide == null) {
            break missingId;
         }

         // The root cast sits between the lookups, so a missing mini guide is reported before a
         // wrongly typed root is noticed.
         ConstraintLayout container = (ConstraintLayout) rootView;

         id = R.id.zone_player;
         HomeZonePlayerView playerView = ViewBindings.findChildViewById(rootView, id);
         if (playerView == null) {
            break missingId;
         }

         return new HomeZonePlayerBinding((ConstraintLayout) rootView, miniguide, container, playerView);
      }
      // The message ends with the full resource name of the id held in id, for example one ending
      // in id/zone_player when only the player view is absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
