/*
 * Wraps an inflated miniguide strip: inflate builds the layout and calls bind, and bind finds the
 * title and time texts, the protect and recording icons and the label layout under the root. It
 * passes them to the private constructor, and getRoot returns the root.
 * LiveLegacyCoverContentBinding.bind also calls bind on the included miniguide view, so a failure
 * here also surfaces from that bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Binds layout/miniguide_cover_live.xml, the title, time, icons and label strip of a live cover.
 */
public final class MiniguideCoverLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final DecoratorTextView textTitleMiniguideCoverLive;

  @NonNull
  public final DecoratorTextView textTimeMiniguideCoverLive;

  @NonNull
  public final ImageView imageProtectCoverLive;

  @NonNull
  public final ImageView imageRecordingCoverLive;

  @NonNull
  public final LabelLayout labelCoverLive;

  private MiniguideCoverLiveBinding(@NonNull ConstraintLayout rootView, @NonNull DecoratorTextView textTitleMiniguideCoverLive, @NonNull DecoratorTextView textTimeMiniguideCoverLive, @NonNull ImageView imageProtectCoverLive, @NonNull ImageView imageRecordingCoverLive, @NonNull LabelLayout labelCoverLive) {
    this.rootView = rootView;
    // contentLayout is the root itself, not a child, so nothing is looked up for it.
    this.contentLayout = rootView;
    this.textTitleMiniguideCoverLive = textTitleMiniguideCoverLive;
    this.textTimeMiniguideCoverLive = textTimeMiniguideCoverLive;
    this.imageProtectCoverLive = imageProtectCoverLive;
    this.imageRecordingCoverLive = imageRecordingCoverLive;
    this.labelCoverLive = labelCoverLive;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniguideCoverLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from its layout_ attributes and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniguideCoverLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent goes in with attach false so the root gets its layout params. attachToParent true
    // adds the view below and needs a non-null parent.
    View root = inflater.inflate(R.layout.miniguide_cover_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Throws a NullPointerException naming the first view id the layout lacks. */
  @NonNull
  public static MiniguideCoverLiveBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labelled block to the throw, with id naming the view
    // not found. The title is checked first and the label last.
    missingId: {
      id = R.id.text_title_miniguide_cover_live;
      DecoratorTextView textTitleMiniguideCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (textTitleMiniguideCoverLive == null) {
        break missingId;
      }

      id = R.id.text_time_miniguide_cover_live;
      DecoratorTextView textTimeMiniguideCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (textTimeMiniguideCoverLive == null) {
        break missingId;
      }

      id = R.id.image_protect_cover_live;
      ImageView imageProtectCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (imageProtectCoverLive == null) {
        break missingId;
      }

      id = R.id.image_recording_cover_live;
      ImageView imageRecordingCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (imageRecordingCoverLive == null) {
        break missingId;
      }

      id = R.id.label_cover_live;
      LabelLayout labelCoverLive = ViewBindings.findChildViewById(rootView, id);
      if (labelCoverLive == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout, for
      // example an include whose root is another type.
      return new MiniguideCoverLiveBinding((ConstraintLayout) rootView, textTitleMiniguideCoverLive, textTimeMiniguideCoverLive, imageProtectCoverLive, imageRecordingCoverLive, labelCoverLive);
    }
    // The message carries the resource name of the failed id, with its package, type and entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
