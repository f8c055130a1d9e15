/*
 * Binds the views of a content page whose root is a ConstraintLayout: a background container, a
 * recycler, a frame, an image, three title texts and an included loading layout. inflate creates
 * the view tree and calls bind, which looks up each child by id in a fixed order and throws on the
 * first one that is absent. The included layout is found as a plain View and handed to
 * LoadingBinding.bind, so this binding exposes it as a nested binding rather than as a raw view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ContentPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout backgroundContainer;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final FrameLayout frameLayout2;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LoadingBinding includeLayout;

  @NonNull
  public final DecoratorTextView mainTitle;

  @NonNull
  public final DecoratorTextView mainTitleSubtitle;

  @NonNull
  public final DecoratorTextView mainTitleSubtitle2;

  private ContentPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout backgroundContainer, @NonNull RecyclerView contentRecycler,
      @NonNull FrameLayout frameLayout2, @NonNull ImageView imageView,
      @NonNull LoadingBinding includeLayout, @NonNull DecoratorTextView mainTitle,
      @NonNull DecoratorTextView mainTitleSubtitle,
      @NonNull DecoratorTextView mainTitleSubtitle2) {
    this.rootView = rootView;
    this.backgroundContainer = backgroundContainer;
    this.contentRecycler = contentRecycler;
    this.frameLayout2 = frameLayout2;
    this.imageView = imageView;
    this.includeLayout = includeLayout;
    this.mainTitle = mainTitle;
    this.mainTitleSubtitle = mainTitleSubtitle;
    this.mainTitleSubtitle2 = mainTitleSubtitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup stores its id before searching, so the exception after the block can name the
   * first missing view; the order below is also the order in which absence is reported.
   */
  @NonNull
  public static ContentPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background_container;
      ConstraintLayout backgroundContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (backgroundContainer == null) {
        break missingId;
      }

      id = R.id.content_recycler;
      RecyclerView contentRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.frame_layout2;
      FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout2 == null) {
        break missingId;
      }

      id = R.id.image_view_2;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The include is typed only as View here; LoadingBinding.bind receives it, and that call's
      // result, not the view, is what gets stored.
      id = R.id.include_layout;
      View includeLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeLayout == null) {
        break missingId;
      }
      // Runs between the include lookup and main_title, so anything LoadingBinding.bind throws
      // surfaces before the title views are checked.
      LoadingBinding binding_includeLayout = LoadingBinding.bind(includeLayout);

      id = R.id.main_title;
      DecoratorTextView mainTitle = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.main_title_subtitle;
      DecoratorTextView mainTitleSubtitle = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleSubtitle == null) {
        break missingId;
      }

      id = R.id.main_title_subtitle2;
      DecoratorTextView mainTitleSubtitle2 = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (mainTitleSubtitle2 == null) {
        break missingId;
      }

      // All eight children were found; the root is cast to ConstraintLayout here, so a root of
      // another class fails with ClassCastException only after every lookup has passed.
      return new ContentPageBinding((ConstraintLayout) rootView, backgroundContainer,
          contentRecycler, frameLayout2, imageView, binding_includeLayout, mainTitle,
          mainTitleSubtitle, mainTitleSubtitle2);
    }
    // For example, if only main_title_subtitle2 is missing, id still holds that value from its
    // assignment, and the message is "Missing required view with ID: " followed by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * attachToParent true requires a non-null parent; the root is added after inflation, so bind
   * always gets the page root and not the parent.
   */
  @NonNull
  public static ContentPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
