/*
 * Binds the linear_text layout. inflate builds the tree unattached, optionally adds it to the
 * parent, and calls bind. bind resolves four required descendants in order, then casts the root to
 * LinearLayout and builds the binding. If any of the four is absent, bind stops at that view and
 * throws a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class LinearTextBinding implements ViewBinding {
 @NonNull
 private final LinearLayout rootView;

 @NonNull
 public final DecoratorTextView decoratedText;

 @NonNull
 public final ImageView imageView;

 @NonNull
 public final LinearLayout linearFirst;

 @NonNull
 public final LinearLayout linearSecond;

 /**
  * Parameters arrive in lookup order (two layouts, the image, then the text) and are assigned by
  * name. Swapping the two same-typed LinearLayout arguments in bind would still compile but
  * exchange linearFirst and linearSecond.
  */
 private LinearTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearFirst,
     @NonNull LinearLayout linearSecond, @NonNull ImageView imageView,
     @NonNull DecoratorTextView decoratedText) {
   this.rootView = rootView;
   this.decoratedText = decoratedText;
   this.imageView = imageView;
   this.linearFirst = linearFirst;
   this.linearSecond = linearSecond;
 }

 @Override
 @NonNull
 public LinearLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static LinearTextBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   View root = inflater.inflate(R.layout.linear_text, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static LinearTextBinding bind(@NonNull View rootView) {
   int id;
   // A missing linear_first ends the block with id still at R.id.linear_first. linear_second, the
   // image and the text are then never looked up, and the error names linear_first.
   missingId: {
     id = R.id.linear_first;
     LinearLayout linearFirst = ViewBindings.findChildViewById(rootView, id);
     if (linearFirst == null) {
       break missingId;
     }

     id = R.id.linear_second;
     LinearLayout linearSecond = ViewBindings.findChildViewById(rootView, id);
     if (linearSecond == null) {
       break missingId;
     }

     id = R.id.linear_text_image_view;
     ImageView imageView = ViewBindings.findChildViewById(rootView, id);
     if (imageView == null) {
       break missingId;
     }

     id = R.id.decorated_text;
     DecoratorTextView decoratedText = ViewBindings.findChildViewById(rootView, id);
     if (decoratedText == null) {
       break missingId;
     }

     // The root is cast only after all four lookups succeed, so a root that is not a LinearLayout
     // raises ClassCastException rather than the missing-view error.
     return new LinearTextBinding((LinearLayout) rootView, linearFirst, linearSecond, imageView, decoratedText);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
