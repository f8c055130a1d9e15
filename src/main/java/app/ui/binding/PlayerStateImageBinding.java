/*
 * Wraps a layout whose root is a single image view, so root and image are the same object and bind
 * does no child lookups. inflate builds the player state layout, attaches it only on request, and
 * passes the root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.R;

public final class PlayerStateImageBinding implements ViewBinding {
   @NonNull
   private final ImageView root;

   @NonNull
   public final ImageView image;

   private PlayerStateImageBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
      this.root = rootView;
      this.image = image;
   }

   @Override
   @NonNull
   public ImageView getRoot() {
      return root;
   }

   @NonNull
   public static PlayerStateImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
         boolean attachToParent) {
      View root = inflater.inflate(R.layout.exo_player_view_state, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static PlayerStateImageBinding bind(@NonNull View rootView) {
      // The annotation is not checked at runtime, so a null root is rejected here with a message
      // naming the parameter.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      }

      // The cast fails with a cast error if the layout's root is not an image view.
      ImageView image = (ImageView) rootView;

      return new PlayerStateImageBinding((ImageView) rootView, image);
   }
}
