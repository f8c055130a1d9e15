/*
 * Wraps a layout with one image view inside a ConstraintLayout root in typed fields. inflate
 * builds the view tree unattached and passes its root to bind. bind looks up the image by id,
 * throws naming that id when it is absent, and otherwise builds the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

/**
 * The root must be a ConstraintLayout.
 */
public final class ImageOnlyBinding implements ViewBinding {
 @NonNull
 private final ConstraintLayout rootView;

 @NonNull
 public final AppCompatImageView imageView;

 @NonNull
 public final ConstraintLayout imageContainer;

 private ImageOnlyBinding(@NonNull ConstraintLayout rootView,
     @NonNull AppCompatImageView imageView, @NonNull ConstraintLayout imageContainer) {
   this.rootView = rootView;
   this.imageView = imageView;
   this.imageContainer = imageContainer;
 }

 @Override
 @NonNull
 public ConstraintLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static ImageOnlyBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // Passing false returns the new root, which bind needs, instead of the parent.
   View root = inflater.inflate(R.layout.image_only, parent, false);
   if (attachToParent) {
     // Reached only when attachToParent is true, which then requires a non-null parent.
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static ImageOnlyBinding bind(@NonNull View rootView) {
   // Keeps the id being looked up, so after a break the message names the missing view.
   int id;
   missingId: {
     id = R.id.image_only_image_view;
     AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
     if (imageView == null) {
       break missingId;
     }

     // The cast throws ClassCastException for any other root type. rootView and imageContainer end
     // up as one object.
     ConstraintLayout imageContainer = (ConstraintLayout) rootView;
     return new ImageOnlyBinding(imageContainer, imageView, imageContainer);
   }
   String missingId = rootView.getResources().getResourceName(id);
   // Signals a required view absent from the layout, not a null argument.
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
