/*
 * Binds the web_view layout. bind resolves the WebView and then the LoadingView under the
 * ConstraintLayout root, and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.R;

public final class WebViewBinding implements ViewBinding {
 @NonNull
 private final ConstraintLayout rootView;

 @NonNull
 public final LoadingView loadingIndicator;

 @NonNull
 public final WebView webView;

 private WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webView,
     @NonNull LoadingView loadingIndicator) {
   this.rootView = rootView;
   this.loadingIndicator = loadingIndicator;
   this.webView = webView;
 }

 @Override
 @NonNull
 public ConstraintLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static WebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
     boolean attachToParent) {
   // false gives the root the parent's layout params without attaching it; the explicit addView
   // needs a non-null parent when attachToParent is true.
   View root = inflater.inflate(R.layout.web_view, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static WebViewBinding bind(@NonNull View rootView) {
   int id;
   missingId: {
     id = R.id.web_view_web_view;
     WebView webView = ViewBindings.findChildViewById(rootView, id);
     if (webView == null) {
       break missingId;
     }

     // Reached only when the WebView was found, so an error naming loading_indicator means the web
     // view lookup succeeded.
     id = R.id.loading_indicator;
     LoadingView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
     if (loadingIndicator == null) {
       break missingId;
     }

     // The root is cast last, so a non-ConstraintLayout root is reported only after both children
     // exist. The constructor takes webView before loadingIndicator, the reverse of the field
     // order.
     return new WebViewBinding((ConstraintLayout) rootView, webView, loadingIndicator);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
