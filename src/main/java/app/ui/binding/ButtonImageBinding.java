/*
 * Connects the button_image layout to typed fields. inflate builds the tree without attaching it,
 * adds it to the parent when asked, and passes it to bind. bind resolves two required descendants
 * by id and keeps them with the root, which must be a FrameLayout. The root is stored twice: as
 * the private root that getRoot returns and as the public buttonContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.R;

public final class ButtonImageBinding implements ViewBinding {
 @NonNull
 private final FrameLayout rootView;

 @NonNull
 public final ButtonLayout buttonLayout;

 @NonNull
 public final ImageView imageView;

 @NonNull
 public final FrameLayout buttonContainer;

 private ButtonImageBinding(@NonNull FrameLayout rootView, @NonNull ButtonLayout buttonLayout,
     @NonNull ImageView imageView, @NonNull FrameLayout buttonContainer) {
   this.rootView = rootView;
   this.buttonLayout = buttonLayout;
   this.imageView = imageView;
   this.buttonContainer = buttonContainer;
 }

 @Override
 @NonNull
 public FrameLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static ButtonImageBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // Passing false lets the parent supply layout params without attaching the view; addView below
   // does the attaching, so a true attachToParent needs a non-null parent.
   View root = inflater.inflate(R.layout.button_image, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static ButtonImageBinding bind(@NonNull View rootView) {
   int id;
   // A failed lookup breaks out with id still set to the view just tried, so if button_layout_1 is
   // absent the error names it and button_image_image_view is never searched.
   missingId: {
     id = R.id.button_layout_1;
     ButtonLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
     if (buttonLayout == null) {
       break missingId;
     }

     id = R.id.button_image_image_view;
     ImageView imageView = ViewBindings.findChildViewById(rootView, id);
     if (imageView == null) {
       break missingId;
     }

     // findChildViewById searches only the root's descendants, so the root itself is taken by
     // cast; a root that is not a FrameLayout fails here with ClassCastException.
     FrameLayout buttonContainer = (FrameLayout) rootView;
     return new ButtonImageBinding(buttonContainer, buttonLayout, imageView, buttonContainer);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
