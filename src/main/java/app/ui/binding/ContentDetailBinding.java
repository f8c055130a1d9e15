/*
 * Binds the views of the ac__content_detail layout to typed fields. inflate creates the layout and
 * hands its root to bind. bind looks up each required child by id, wraps the two included layouts
 * in their own bindings and builds the object. The lookup stops at the first missing view and
 * throws NullPointerException with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

/**
 * Every field is set once in the constructor from views that bind has already found; nothing is
 * looked up again later.
 */
public final class ContentDetailBinding implements ViewBinding {
     @NonNull
     private final ConstraintLayout rootView;

     @NonNull
     public final ImageView backgroundImage;

     @NonNull
     public final ChannelImageView channelImage;

     /**
      * Not looked up by id. bind sets it to the root view itself, so it is the same object that
      * getRoot returns.
      */
     @NonNull
     public final ConstraintLayout contentContainer;

     @NonNull
     public final DecoratorTextView descriptionText;

     @NonNull
     public final View dividerBottom;

     @NonNull
     public final View dividerTop;

     @NonNull
     public final ConstraintLayout headerLayout;

     @NonNull
     public final ConstraintLayout infoLayout;

     @NonNull
     public final LogoImageView logoImage;

     @NonNull
     public final MovieCoverLayout coverLayout;

     @NonNull
     public final DecoratorTextView ratingText;

     @NonNull
     public final DecoratorTextView subtitleText;

     @NonNull
     public final DecoratorTextView titleText;

     /**
      * Included layouts are exposed as their own binding objects, built by
      * TitleOverlayBinding.bind and ToolbarBinding.bind on the child view found for each.
      */
     @NonNull
     public final TitleOverlayBinding toolbar;

     @NonNull
     public final ToolbarBinding playerControls;

     @NonNull
     public final ConstraintLayout bottomLayout;

     /**
      * Private, so instances come only from bind, which has already found every child view.
      */
     private ContentDetailBinding(@NonNull ConstraintLayout rootView,
         @NonNull ImageView backgroundImage, @NonNull TitleOverlayBinding toolbar,
         @NonNull ChannelImageView channelImage, @NonNull ConstraintLayout contentContainer,
         @NonNull LogoImageView logoImage, @NonNull ConstraintLayout headerLayout,
         @NonNull ConstraintLayout infoLayout, @NonNull MovieCoverLayout coverLayout,
         @NonNull ToolbarBinding playerControls, @NonNull ConstraintLayout bottomLayout,
         @NonNull View dividerTop,  @NonNull View dividerBottom,
         @NonNull DecoratorTextView titleText, @NonNull DecoratorTextView subtitleText,
         @NonNull DecoratorTextView descriptionText, @NonNull DecoratorTextView ratingText) {
         this.rootView = rootView;
         this.backgroundImage = backgroundImage;
         this.toolbar = toolbar;
         this.channelImage = channelImage;
         this.contentContainer = contentContainer;
         this.descriptionText = descriptionText;
         this.dividerBottom = dividerBottom;
         this.dividerTop = dividerTop;
         this.headerLayout = headerLayout;
         this.infoLayout = infoLayout;
         this.logoImage = logoImage;
         this.coverLayout = coverLayout;
         this.ratingText = ratingText;
         this.subtitleText = subtitleText;
         this.titleText = titleText;
         this.playerControls = playerControls;
         this.bottomLayout = bottomLayout;
     }

     @Override
     @NonNull
     public ConstraintLayout getRoot() {
         return rootView;
     }

     /**
      * Inflates with attachToParent false so that parent only supplies layout parameters, then
      * adds the root to parent itself when asked. In both cases bind runs on the new root.
      */
     @NonNull
     public static ContentDetailBinding inflate(@NonNull LayoutInflater inflater,
         @NonNull ViewGroup parent, boolean attachToParent) {
         View root = inflater.inflate(R.layout.ac__content_detail, parent, false);
         if (attachToParent) {
             parent.addView(root);
         }
         return bind(root);
     }

     @NonNull
     public static ContentDetailBinding bind(@NonNull View rootView) {
         // id holds the view being looked up, so a missing one can be named in the error.
         int id;
         // The labelled block works as an early exit. Any failed lookup breaks out with id still
         // holding the missing view's id, which skips the return.
         missingId: {
             id = R.id.backgroundImage;
             ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
             if (backgroundImage == null) {
                 break missingId;
             }

             id = R.id.toolbar;
             View toolbar = ViewBindings.findChildViewById(rootView, id);
             if (toolbar == null) {
                 break missingId;
             }
             TitleOverlayBinding binding_toolbar = TitleOverlayBinding.bind(toolbar);

             id = R.id.channelImage;
             ChannelImageView channelImage = ViewBindings.findChildViewById(rootView, id);
             if (channelImage == null) {
                 break missingId;
             }

             // A cast with no lookup. A root that is not a ConstraintLayout fails here with
             // ClassCastException instead of the missing-view error.
             ConstraintLayout contentContainer = (ConstraintLayout) rootView;

             id = R.id.logoImage;
             LogoImageView logoImage = ViewBindings.findChildViewById(rootView, id);
             if (logoImage == null) {
                 break missingId;
             }

             id = R.id.headerLayout;
             ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
             if (headerLayout == null) {
                 break missingId;
             }

             id = R.id.infoLayout;
             ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
             if (infoLayout == null) {
                 break missingId;
             }

             id = R.id.coverLayout;
             MovieCoverLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
             if (coverLayout == null) {
                 break missingId;
             }

             id = R.id.playerControls;
             View playerControls = ViewBindings.findChildViewById(rootView, id);
             if (playerControls == null) {
                 break missingId;
             }
             ToolbarBinding binding_playerControls = ToolbarBinding.bind(playerControls);

             id = R.id.bottomLayout;
             ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
             if (bottomLayout == null) {
                 break missingId;
             }

             id = R.id.dividerTop;
             View dividerTop = ViewBindings.findChildViewById(rootView, id);
             if (dividerTop == null) {
                 break missingId;
             }

             id = R.id.dividerBottom;
             View dividerBottom = ViewBindings.findChildViewById(rootView, id);
             if (dividerBottom == null) {
                 break missingId;
             }

             id = R.id.titleText;
             DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
             if (titleText == null) {
                 break missingId;
             }

             id = R.id.subtitleText;
             DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
             if (subtitleText == null) {
                 break missingId;
             }

             id = R.id.descriptionText;
             DecoratorTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
             if (descriptionText == null) {
                 break missingId;
             }

             id = R.id.ratingText;
             DecoratorTextView ratingText = ViewBindings.findChildViewById(rootView, id);
             if (ratingText == null) {
                 break missingId;
             }

             // rootView is passed again as the root, so it is the same object as contentContainer.
             return new ContentDetailBinding((ConstraintLayout) rootView, backgroundImage, binding_toolbar,
                 channelImage, contentContainer, logoImage, headerLayout, infoLayout, coverLayout,
                binding_playerControls, bottomLayout, dividerTop, dividerBottom, titleText, subtitleText,
                 descriptionText, ratingText);
         }
         // Reached only through a break. getResourceName turns the numeric id into its resource
         // name for the message.
         String missingId = rootView.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
     }

}
