/*
 * Binds cover_layout, whose children are inflated straight into a caller's parent, so the
 * binding's root is that parent and not a view of its own. inflate needs a non-null parent and
 * always attaches to it. bind then looks up twelve child views and one included layout in a fixed
 * order, throwing on the first missing id. It hands the included view to InfoBinding.bind for that
 * view's own lookup. Every field is set once in the constructor and refers to a view inside the
 * parent's hierarchy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Binding of cover_layout, a merge layout: the parent it is inflated into (CoverLayout itself) is
 * the root, and includedItem is the home-blocking shadow the card draws over its image.
 */
public final class CoverLayoutBinding implements ViewBinding {
  /**
   * Typed as View, not as a layout class, because the root is whatever parent the merge content
   * was added to.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CoverImageView landscapeCoverImageView;

  @NonNull
  public final CoverImageView portraitCoverImageView;

  @NonNull
  public final ImageView imageBlock;

  @NonNull
  public final ImageView imageFavourite;

  @NonNull
  public final LogoImageView logoImageView;

  @NonNull
  public final View shadowLogoView;

  @NonNull
  public final ProgramProgressBar resumeProgressBar;

  @NonNull
  public final CommercializationIconView commercializationIconView;

  @NonNull
  public final DecoratorTextView titleTextView;

  @NonNull
  public final DecoratorTextView descriptionTextView;

  @NonNull
  public final ImageView clockImageView;

  @NonNull
  public final ImageView recordingImageView;

  @NonNull
  public final InfoBinding includedItem;

  private CoverLayoutBinding(@NonNull View rootView,
      @NonNull CoverImageView landscapeCoverImageView,
      @NonNull CoverImageView portraitCoverImageView, @NonNull ImageView imageBlock,
      @NonNull ImageView imageFavourite, @NonNull LogoImageView logoImageView,
      @NonNull View shadowLogoView, @NonNull ProgramProgressBar resumeProgressBar,
      @NonNull CommercializationIconView commercializationIconView,
      @NonNull DecoratorTextView titleTextView, @NonNull DecoratorTextView descriptionTextView,
      @NonNull ImageView clockImageView, @NonNull ImageView recordingImageView,
      @NonNull InfoBinding includedItem) {
    this.rootView = rootView;
    this.landscapeCoverImageView = landscapeCoverImageView;
    this.portraitCoverImageView = portraitCoverImageView;
    this.imageBlock = imageBlock;
    this.imageFavourite = imageFavourite;
    this.logoImageView = logoImageView;
    this.shadowLogoView = shadowLogoView;
    this.resumeProgressBar = resumeProgressBar;
    this.commercializationIconView = commercializationIconView;
    this.titleTextView = titleTextView;
    this.descriptionTextView = descriptionTextView;
    this.clockImageView = clockImageView;
    this.recordingImageView = recordingImageView;
    this.includedItem = includedItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no one-argument or attachToParent overload. Merge content has no root of its own, so
   * it can only be inflated into an existing parent.
   */
  @NonNull
  public static CoverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check fails with a NullPointerException naming parent before inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, placing the merge children directly inside it.
    // bind then searches parent, so its lookups also see any views parent already held.
    inflater.inflate(R.layout.cover_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CoverLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the view being looked up, so after a break the throw below names the first
    // one missing. Lookups run in field order. If both cover images are present but image_block is
    // absent, the message names image_block even if later views are missing too.
    missingId: {
      id = R.id.landscape_cover_image_view;
      CoverImageView landscapeCoverImageView = ViewBindings.findChildViewById(rootView, id);
      if (landscapeCoverImageView == null) {
        break missingId;
      }

      id = R.id.portrait_cover_image_view;
      CoverImageView portraitCoverImageView = ViewBindings.findChildViewById(rootView, id);
      if (portraitCoverImageView == null) {
        break missingId;
      }

      id = R.id.image_block;
      ImageView imageBlock = ViewBindings.findChildViewById(rootView, id);
      if (imageBlock == null) {
        break missingId;
      }

      id = R.id.image_favourite;
      ImageView imageFavourite = ViewBindings.findChildViewById(rootView, id);
      if (imageFavourite == null) {
        break missingId;
      }

      id = R.id.logo_image_view;
      LogoImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.shadow_logo_view;
      View shadowLogoView = ViewBindings.findChildViewById(rootView, id);
      if (shadowLogoView == null) {
        break missingId;
      }

      id = R.id.resume_progress_bar;
      ProgramProgressBar resumeProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (resumeProgressBar == null) {
        break missingId;
      }

      id = R.id.commercialization_icon_view;
      CommercializationIconView commercializationIconView = ViewBindings.findChildViewById(rootView, id);
      if (commercializationIconView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      DecoratorTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      DecoratorTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.clock_image_view;
      ImageView clockImageView = ViewBindings.findChildViewById(rootView, id);
      if (clockImageView == null) {
        break missingId;
      }

      id = R.id.recording_image_view;
      ImageView recordingImageView = ViewBindings.findChildViewById(rootView, id);
      if (recordingImageView == null) {
        break missingId;
      }

      id = R.id.included_item;
      // Found as a plain View because its content is bound separately. It must exist here before
      // InfoBinding.bind can check for home_blocking_image_view inside it.
      View includedItem = ViewBindings.findChildViewById(rootView, id);
      if (includedItem == null) {
        break missingId;
      }
      // InfoBinding.bind throws its own NullPointerException, naming home_blocking_image_view, if
      // that view is missing under includedItem. It throws ClassCastException if includedItem is
      // not a ConstraintLayout.
      InfoBinding binding_includedItem = InfoBinding.bind(includedItem);

      return new CoverLayoutBinding(rootView, landscapeCoverImageView, portraitCoverImageView,
          imageBlock, imageFavourite, logoImageView, shadowLogoView, resumeProgressBar,
          commercializationIconView, titleTextView, descriptionTextView, clockImageView,
          recordingImageView, binding_includedItem);
    }
    // getResourceName turns the stored int id into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
