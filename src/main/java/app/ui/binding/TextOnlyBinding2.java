/*
 * Binds the text_only_2 layout, whose ConstraintLayout root holds one required DecoratorTextView.
 * inflate builds the tree unattached, optionally adds it to the parent, and calls bind. The root
 * is exposed both through getRoot and as constraintContent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class TextOnlyBinding2 implements ViewBinding {
 @NonNull
 private final ConstraintLayout rootView;

 @NonNull
 public final ConstraintLayout constraintContent;

 @NonNull
 public final DecoratorTextView textView;

 private TextOnlyBinding2(@NonNull ConstraintLayout rootView,
     @NonNull ConstraintLayout constraintContent, @NonNull DecoratorTextView textView) {
   this.rootView = rootView;
   this.constraintContent = constraintContent;
   this.textView = textView;
 }

 @Override
 @NonNull
 public ConstraintLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static TextOnlyBinding2 inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // false lets the parent shape layout params without attaching the view; the explicit addView
   // needs a non-null parent when attachToParent is true.
   View root = inflater.inflate(R.layout.text_only_2, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static TextOnlyBinding2 bind(@NonNull View rootView) {
   int id;
   missingId: {
     // Unlike the other bindings here, the root cast comes first, so a root of the wrong type
     // throws ClassCastException before the text view is searched.
     ConstraintLayout constraintContent = (ConstraintLayout) rootView;

     id = R.id.text_only_2_text_view;
     DecoratorTextView textView = ViewBindings.findChildViewById(rootView, id);
     if (textView == null) {
       break missingId;
     }

     // The same root is cast again and passed twice, so rootView and constraintContent always
     // refer to one object.
     return new TextOnlyBinding2((ConstraintLayout) rootView, constraintContent, textView);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
