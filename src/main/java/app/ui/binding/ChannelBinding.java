/*
 * Binds the channel layout. inflate creates the tree unattached, optionally adds it to the parent,
 * and delegates to bind. bind resolves fourteen required descendants in a fixed order and hands
 * them, with the root, to the private constructor. The ConstraintLayout root fills both the
 * private root that getRoot returns and the public constraintContent field. Lookups stop at the
 * first missing view, and bind then throws a NullPointerException carrying that view's resource
 * name, so later ids are never checked.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.layouts.LabelLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ChannelBinding implements ViewBinding {
 @NonNull
 private final ConstraintLayout rootView;

 @NonNull
 public final ChannelImageView channelImage;

 @NonNull
 public final LabelLayout labelLayout;

 @NonNull
 public final DecoratorTextView captionText;

 @NonNull
 public final DecoratorTextView actionText;

 /**
  * Always the same object as the root, because bind passes the cast root both here and as
  * rootView.
  */
 @NonNull
 public final ConstraintLayout constraintContent;

 @NonNull
 public final FrameLayout frameContainer;

 /**
  * Filled from the guideline_4 view. Field names do not follow the resource ids here:
  * end_guideline_1 fills guidelineMiddle and image_view_2 fills logoImage.
  */
 @NonNull
 public final Guideline guidelineTop;

 @NonNull
 public final Guideline guidelineMiddle;

 @NonNull
 public final Guideline guidelineBottom;

 @NonNull
 public final DecoratorTextView footerText;

 @NonNull
 public final LoadingView loadingIndicator;

 @NonNull
 public final RecyclerView recyclerList;

 @NonNull
 public final ImageView logoImage;

 @NonNull
 public final DecoratorTextView subtitleText;

 @NonNull
 public final DecoratorTextView titleText;

 private ChannelBinding(@NonNull ConstraintLayout rootView, @NonNull ChannelImageView channelImage,
     @NonNull LabelLayout labelLayout, @NonNull DecoratorTextView captionText,
     @NonNull DecoratorTextView actionText, @NonNull ConstraintLayout constraintContent,
     @NonNull FrameLayout frameContainer, @NonNull Guideline guidelineTop,
     @NonNull Guideline guidelineMiddle, @NonNull Guideline guidelineBottom,
     @NonNull DecoratorTextView footerText, @NonNull LoadingView loadingIndicator,
     @NonNull RecyclerView recyclerList, @NonNull ImageView logoImage,
     @NonNull DecoratorTextView subtitleText, @NonNull DecoratorTextView titleText) {
   this.rootView = rootView;
   this.channelImage = channelImage;
   this.labelLayout = labelLayout;
   this.captionText = captionText;
   this.actionText = actionText;
   this.constraintContent = constraintContent;
   this.frameContainer = frameContainer;
   this.guidelineTop = guidelineTop;
   this.guidelineMiddle = guidelineMiddle;
   this.guidelineBottom = guidelineBottom;
   this.footerText = footerText;
   this.loadingIndicator = loadingIndicator;
   this.recyclerList = recyclerList;
   this.logoImage = logoImage;
   this.subtitleText = subtitleText;
   this.titleText = titleText;
 }

 @Override
 @NonNull
 public ConstraintLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static ChannelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
     boolean attachToParent) {
   // Inflating against the parent with false gives the root the parent's layout params without
   // adding it; the explicit addView attaches it and needs a non-null parent.
   View root = inflater.inflate(R.layout.channel, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static ChannelBinding bind(@NonNull View rootView) {
   int id;
   // Worked case: if caption_text is missing, frame_container has already been found and the break
   // leaves id equal to R.id.caption_text. The message below names caption_text, and the remaining
   // twelve ids are never searched.
   missingId: {
     id = R.id.frame_container;
     // The lookup walks the root's children, never the root itself, and returns null when the root
     // is not a ViewGroup, in which case bind fails on this first id. A view of another class
     // under the id fails with ClassCastException at the assignment.
     FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
     if (frameContainer == null) {
       break missingId;
     }

     id = R.id.caption_text;
     DecoratorTextView captionText = ViewBindings.findChildViewById(rootView, id);
     if (captionText == null) {
       break missingId;
     }

     id = R.id.image_view_2;
     ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
     if (logoImage == null) {
       break missingId;
     }

     id = R.id.action_text;
     DecoratorTextView actionText = ViewBindings.findChildViewById(rootView, id);
     if (actionText == null) {
       break missingId;
     }

     id = R.id.guideline_4;
     Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
     if (guidelineTop == null) {
       break missingId;
     }

     id = R.id.end_guideline_1;
     Guideline guidelineMiddle = ViewBindings.findChildViewById(rootView, id);
     if (guidelineMiddle == null) {
       break missingId;
     }

     id = R.id.channel_guideline_bottom;
     Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
     if (guidelineBottom == null) {
       break missingId;
     }

     id = R.id.channel_footer_text;
     DecoratorTextView footerText = ViewBindings.findChildViewById(rootView, id);
     if (footerText == null) {
       break missingId;
     }

     id = R.id.channel_label_layout;
     LabelLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
     if (labelLayout == null) {
       break missingId;
     }

     id = R.id.loading_view_2;
     LoadingView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
     if (loadingIndicator == null) {
       break missingId;
     }

     id = R.id.channel_channel_image;
     ChannelImageView channelImage = ViewBindings.findChildViewById(rootView, id);
     if (channelImage == null) {
       break missingId;
     }

     id = R.id.channel_recycler_list;
     RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
     if (recyclerList == null) {
       break missingId;
     }

     // This root cast sits after twelve lookups. A root of the wrong type therefore surfaces as
     // ClassCastException only when all of those views exist; a missing one is reported first as
     // the NullPointerException.
     ConstraintLayout constraintContent = (ConstraintLayout) rootView;

     id = R.id.channel_subtitle_text;
     DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
     if (subtitleText == null) {
       break missingId;
     }

     id = R.id.title_text_1;
     DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
     if (titleText == null) {
       break missingId;
     }

     // The same cast root is passed as both rootView and constraintContent. Arguments follow the
     // constructor's order, not the lookup order above.
     return new ChannelBinding(constraintContent, channelImage, labelLayout, captionText,
         actionText, constraintContent, frameContainer, guidelineTop, guidelineMiddle,
         guidelineBottom, footerText, loadingIndicator, recyclerList, logoImage, subtitleText,
         titleText);
   }
   // getResourceName gives the fully qualified package:id/entry name of the id left by the break,
   // so the message identifies the view rather than a bare integer.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
