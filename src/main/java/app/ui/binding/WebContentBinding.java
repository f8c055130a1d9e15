/*
 * Binds the web_content layout, rooted in a ConstraintLayout, to an image, a divider view, a
 * title, a WebView and a LoadingView. inflate creates the root detached, attaches it only when
 * attachToParent is true, and calls bind. bind looks up each child in order and sets id first. The
 * first missing child is named in a NullPointerException, and no later lookups run. The root is
 * kept as both rootView and container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Container for web view content.
 */
public final class WebContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Filled from the left_guideline id as a plain View.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final DecoratorTextView titleView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LoadingView loadingView;

  private WebContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull ConstraintLayout container,
      @NonNull View divider, @NonNull DecoratorTextView titleView, @NonNull WebView webView,
      @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
    this.divider = divider;
    this.titleView = titleView;
    this.webView = webView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The image is checked before the root is cast, so a missing image_view is reported even
      // when the root has the wrong type.
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.left_guideline;
      // Because the type is a plain View, the lookup accepts whatever class the layout puts under
      // left_guideline.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.title_view;
      DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.webView;
      // For example, if image_view, left_guideline and title_view are present but webView is not,
      // the break leaves id set to webView and the message names it. loading_view is never looked
      // up.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. rootView and container receive the same
      // ConstraintLayout.
      return new WebContentBinding((ConstraintLayout) rootView, imageView, container, divider,
          titleView, webView, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
