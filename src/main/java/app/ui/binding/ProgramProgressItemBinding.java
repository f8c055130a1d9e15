/*
 * Binds a program progress item: a Guideline, an ImageView, a ProgramProgressBar and a
 * DecoratorTextView inside a ConstraintLayout root. inflate creates the item and calls bind. bind
 * looks up the four children by id in that order and throws on the first missing one, so a built
 * instance has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ProgramProgressItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the id right_guideline, so the field name and the id differ; search by the id when
   * changing the layout.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgramProgressBar programProgress;

  @NonNull
  public final DecoratorTextView textView;

  private ProgramProgressItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView imageView,
      @NonNull ProgramProgressBar programProgress, @NonNull DecoratorTextView textView) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imageView = imageView;
    this.programProgress = programProgress;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Sets id before each lookup so that the message after the block names the failing one; the
   * Guideline is found by id like the other children.
   */
  @NonNull
  public static ProgramProgressItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.right_guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.program_progress_item_image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.program_progress;
      ProgramProgressBar programProgress = (ProgramProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (programProgress == null) {
        break missingId;
      }

      id = R.id.program_progress_item_text_view;
      DecoratorTextView textView = (DecoratorTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // All four lookups have passed; the root is cast last, so a root of the wrong class is
      // reported as ClassCastException.
      return new ProgramProgressItemBinding((ConstraintLayout) rootView, guideline, imageView,
          programProgress, textView);
    }
    // For example, if right_guideline is absent, the block is left at once and the message names
    // it, before the image, progress bar or text view is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ProgramProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent; attaching after inflation keeps bind's
    // argument the item root.
    View root = inflater.inflate(R.layout.program_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
