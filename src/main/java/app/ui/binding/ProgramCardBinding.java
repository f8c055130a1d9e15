/*
 * Binds the program_detail_card layout for Android view binding. It holds a close button, age
 * rating image, cover image, progress bar and overlay, plus three nested bindings built from the
 * info_view, title_view_1 and action_view children. inflate builds the tree and passes its root to
 * bind, which finds every required view in order and throws on the first missing id. The root
 * ConstraintLayout is stored both as rootView and as the public container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.AgeRatingImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.R;

public final class ProgramCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AgeRatingImageView ageRating;

  @NonNull
  public final CoverImageView cover;

  @NonNull
  public final ProgramProgressBar progressBar;

  @NonNull
  public final View overlay;

  /**
   * Built with ControlBinding.bind from the info_view child in bind.
   */
  @NonNull
  public final ControlBinding infoSection;

  /**
   * Built with InfoBinding.bind from the title_view_1 child.
   */
  @NonNull
  public final InfoBinding titleSection;

  /**
   * Built with ProgressBinding.bind from the action_view child.
   */
  @NonNull
  public final ProgressBinding actionSection;

  private ProgramCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout container,
      @NonNull AgeRatingImageView ageRating, @NonNull CoverImageView cover,
      @NonNull ProgramProgressBar progressBar, @NonNull View overlay,
      @NonNull ControlBinding infoSection, @NonNull InfoBinding titleSection,
      @NonNull ProgressBinding actionSection) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.container = container;
    this.ageRating = ageRating;
    this.cover = cover;
    this.progressBar = progressBar;
    this.overlay = overlay;
    this.infoSection = infoSection;
    this.titleSection = titleSection;
    this.actionSection = actionSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root. When attachToParent is true, parent
    // must be non-null for the addView call.
    View root = inflater.inflate(R.layout.program_detail_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each id assignment precedes its lookup, so on a break id names the missing view. For
    // instance, a layout lacking age_rating leaves id at R.id.age_rating and the exception message
    // names it.
    missingId: {
      id = R.id.program_detail_card_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws
      // ClassCastException after the close button has already been found.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.age_rating;
      AgeRatingImageView ageRating = ViewBindings.findChildViewById(rootView, id);
      if (ageRating == null) {
        break missingId;
      }

      id = R.id.program_detail_card_cover;
      CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.program_detail_card_progress_bar;
      ProgramProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.program_detail_card_overlay;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.info_view;
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }
      // The raw child is wrapped in its nested binding only after its null check passes.
      ControlBinding binding_infoSection = ControlBinding.bind(infoView);

      id = R.id.title_view_1;
      View titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      InfoBinding binding_titleSection = InfoBinding.bind(titleView);

      id = R.id.action_view;
      View actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }
      ProgressBinding binding_actionSection = ProgressBinding.bind(actionView);

      // container fills both the rootView and container parameters, so getRoot and the public
      // container field return the same object.
      return new ProgramCardBinding(container, closeButton, container, ageRating, cover,
          progressBar, overlay, binding_infoSection, binding_titleSection, binding_actionSection);
    }
    // Converts the id left by the break into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
