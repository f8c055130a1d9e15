/*
 * Binds the player controls layout, a constraint layout holding a program progress bar, a
 * thumbnail image and an embedded playlist view, to typed final fields. inflate builds that
 * layout, attaches it to the parent only when asked, and passes the root to bind. bind casts the
 * root, finds the three children in a fixed order and throws on the first one missing, naming it
 * by resource name. The private constructor makes bind the only way to obtain a binding, and the
 * fields never change after it returns.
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
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.player.ui.CenterPlaybackControlEmbeddedPlaylistView;

public final class PlaylistControlsBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;

   /**
    * The same object as the root, exposed as the container.
    */
   @NonNull
   public final ConstraintLayout container;

   @NonNull
   public final ProgramProgressBar progressBar;

   @NonNull
   public final ImageView thumbnail;

   @NonNull
   public final CenterPlaybackControlEmbeddedPlaylistView playlistView;

   private PlaylistControlsBinding(@NonNull ConstraintLayout rootView,
         @NonNull ConstraintLayout container, @NonNull ProgramProgressBar progressBar,
         @NonNull ImageView thumbnail,
         @NonNull CenterPlaybackControlEmbeddedPlaylistView playlistView) {
      this.root = rootView;
      this.container = container;
      this.progressBar = progressBar;
      this.thumbnail = thumbnail;
      this.playlistView = playlistView;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return root;
   }

   @NonNull
   public static PlaylistControlsBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
      // The parent is passed so the root's layout parameters suit it, but attaching is left to the
      // addView below, which runs only if attachToParent is true.
      View root = inflater.inflate(R.layout.fragment_player_controls, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static PlaylistControlsBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // Casting first means a root of another type fails with a cast error before any child is
         // looked up.
         ConstraintLayout container = (ConstraintLayout) rootView;

         // Order of lookups: progress bar, thumbnail, playlist view. If both the thumbnail and the
         // playlist view are absent, the error names only the thumbnail.
         id = R.id.progress_bar;
         ProgramProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
         if (progressBar == null) {
            break missingId;
         }

         id = R.id.thumbnail;
         ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
         if (thumbnail == null) {
            break missingId;
         }

         id = R.id.playlist_view;
         CenterPlaybackControlEmbeddedPlaylistView playlistView = ViewBindings.findChildViewById(rootView, id);
         if (playlistView == null) {
            break missingId;
         }

         return new PlaylistControlsBinding((ConstraintLayout) rootView, container, progressBar,
                 thumbnail, playlistView);
      }
      // The resource name for the id last assigned is placed in the message, so the error points
      // to the exact entry that failed instead of a number.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
