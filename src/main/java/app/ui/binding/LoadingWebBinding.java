/*
 * Binds the loading web layout, a linear root holding a loading view and a web view, to typed
 * final fields. inflate with only an inflater builds the layout with no parent and leaves it
 * detached, while inflateWithGroup lets the caller supply a parent and decide about attaching;
 * both end in bind. bind finds the two children by id and throws with the resource name of the
 * first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.LoadingView;

public final class LoadingWebBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;

   @NonNull
   public final LoadingView loading;

   @NonNull
   public final WebView web;

   private LoadingWebBinding(@NonNull LinearLayout rootView, @NonNull LoadingView loading, @NonNull WebView web) {
      this.root = rootView;
      this.loading = loading;
      this.web = web;
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return root;
   }

   @NonNull
   public static LoadingWebBinding inflate(@NonNull LayoutInflater inflater) {
      // With no parent, the root gets no layout parameters from a parent during inflation, so
      // whoever adds it later must supply them.
      return inflateWithGroup(inflater, null, false);
   }

   @NonNull
   public static LoadingWebBinding inflateWithGroup(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
         boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_loading_web, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static LoadingWebBinding bind(@NonNull View rootView) {
      // The id of the last lookup is kept to report the view that is missing.
      int id;
      missingId: {
         // The loading view is looked up under the id container; the web view's id is checked only
         // after this one is found.
         id = R.id.container;
         LoadingView loading = ViewBindings.findChildViewById(rootView, id);
         if (loading == null) {
            break missingId;
         }

         id = R.id.web_view;
         WebView web = ViewBindings.findChildViewById(rootView, id);
         if (web == null) {
            break missingId;
         }

         // The root is cast only after both lookups succeed, so a missing child is reported before
         // a root of another type would raise a cast error.
         return new LoadingWebBinding((LinearLayout) rootView, loading, web);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
