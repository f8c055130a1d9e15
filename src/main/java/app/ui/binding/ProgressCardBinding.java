/*
 * Gives typed access to a card laid out in a ConstraintLayout with a progress bar, a thumbnail and
 * two text views. Only bind exists, so the caller must supply an already inflated card. bind looks
 * up the four children in order and throws a NullPointerException carrying the resource name of
 * the first missing id; the root is cast only when the binding is constructed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ProgressCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A view with this id of a class other than ProgramProgressBar fails with ClassCastException in
   * bind.
   */
  @NonNull
  public final ProgramProgressBar programProgressBarCatchUp;

  @NonNull
  public final ImageView programThumbnailCatchUp;

  @NonNull
  public final DecoratorTextView textViewEpisode;

  @NonNull
  public final DecoratorTextView textViewProgram;

  private ProgressCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgramProgressBar programProgressBarCatchUp,
      @NonNull ImageView programThumbnailCatchUp, @NonNull DecoratorTextView textViewEpisode,
      @NonNull DecoratorTextView textViewProgram) {
    this.rootView = rootView;
    this.programProgressBarCatchUp = programProgressBarCatchUp;
    this.programThumbnailCatchUp = programThumbnailCatchUp;
    this.textViewEpisode = textViewEpisode;
    this.textViewProgram = textViewProgram;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressCardBinding bind(@NonNull View rootView) {
    // The block is left with the id of the first required view that is missing.
    int id;
    missingId: {
      ProgramProgressBar programProgressBarCatchUp = ViewBindings.findChildViewById(rootView, R.id.program_progress_bar_catch_up);
      if (programProgressBarCatchUp == null) {
        id = R.id.program_progress_bar_catch_up;
        break missingId;
      }
      ImageView programThumbnailCatchUp = ViewBindings.findChildViewById(rootView, R.id.program_thumbnail_catch_up);
      if (programThumbnailCatchUp == null) {
        id = R.id.program_thumbnail_catch_up;
        break missingId;
      }
      DecoratorTextView textViewEpisode = ViewBindings.findChildViewById(rootView, R.id.text_view_episode);
      if (textViewEpisode == null) {
        id = R.id.text_view_episode;
        break missingId;
      }
      DecoratorTextView textViewProgram = ViewBindings.findChildViewById(rootView, R.id.text_view_program);
      if (textViewProgram == null) {
        id = R.id.text_view_program;
        break missingId;
      }
      // The root cast happens last, after all four lookups succeed, so a root that is not a
      // ConstraintLayout is only detected here.
      return new ProgressCardBinding((ConstraintLayout) rootView, programProgressBarCatchUp,
          programThumbnailCatchUp, textViewEpisode, textViewProgram);
    }
    // Example: a card lacking text_view_episode passes the first two lookups and yields a message
    // ending in that id's full name, package:id/text_view_episode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
