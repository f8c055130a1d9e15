/*
 * Binds the views of a program cover under a FrameLayout root: cover and channel images, several
 * text views, a progress bar, badge and time rows, overlay, tag and shadow views, a
 * commercialization icon and two guidelines. inflate builds the program_cover layout and calls
 * bind, and bind can also take a view the caller inflated. bind looks up seventeen children in a
 * fixed order, each required, and throws on the first that is missing, so a binding only exists
 * when all of them were found. content is not a child but the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class ProgramCoverBinding implements ViewBinding {
    
    /**
     * Also stored in content; bind casts rootView once for each of the two fields.
     */
    private final FrameLayout root;

    public final CommercializationIconView commercialIcon;

    public final ChannelImageView channelImage;

    public final DecoratorTextView durationText;

    public final CoverImageView coverImage;

    public final ProgramProgressBar progressBar;

    /**
     * Holds the root view, not a child, so changes made through content affect the same
     * FrameLayout as getRoot().
     */
    public final android.widget.FrameLayout content;

    /**
     * Found under program_cover_top_guideline; like every child field here, bind requires it.
     */
    public final androidx.constraintlayout.widget.Guideline topGuideline;

    public final android.widget.LinearLayout badgeLayout;

    public final ImageView badgeIcon;

    public final androidx.constraintlayout.widget.Guideline bottomGuideline;

    public final android.widget.LinearLayout timeLayout;

    public final DecoratorTextView timeText;

    /**
     * overlayView, tagView and shadowView are plain View references; bind requires each to exist
     * but does not constrain their concrete type.
     */
    public final View overlayView;

    public final View tagView;

    public final View shadowView;

    public final DecoratorTextView titleText;

    public final DecoratorTextView ageText;

    public final DecoratorTextView subtitleText;
    
    private ProgramCoverBinding(FrameLayout root,
            CommercializationIconView commercialIcon, ChannelImageView channelImage,
            DecoratorTextView durationText, CoverImageView coverImage, ProgramProgressBar progressBar,
            android.widget.FrameLayout content, androidx.constraintlayout.widget.Guideline topGuideline,
            android.widget.LinearLayout badgeLayout, ImageView badgeIcon,
            androidx.constraintlayout.widget.Guideline bottomGuideline,
            android.widget.LinearLayout timeLayout, DecoratorTextView timeText,
            View overlayView,
            View tagView, View shadowView, DecoratorTextView titleText, DecoratorTextView ageText,
            DecoratorTextView subtitleText) {
        this.root = root;
        this.commercialIcon = commercialIcon;
        this.channelImage = channelImage;
        this.durationText = durationText;
        this.coverImage = coverImage;
        this.progressBar = progressBar;
        this.content = content;
        this.topGuideline = topGuideline;
        this.badgeLayout = badgeLayout;
        this.badgeIcon = badgeIcon;
        this.bottomGuideline = bottomGuideline;
        this.timeLayout = timeLayout;
        this.timeText = timeText;
        this.overlayView = overlayView;
        this.tagView = tagView;
        this.shadowView = shadowView;
        this.titleText = titleText;
        this.ageText = ageText;
        this.subtitleText = subtitleText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * The parent is passed to inflate only so the root gets matching layout parameters; attachment
     * is done separately by addView, which requires a non-null parent whenever attachToParent is
     * true.
     */
    @NonNull
    public static ProgramCoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.program_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramCoverBinding bind(@NonNull View rootView) {
        
        int id;
        // Every lookup below follows the same pattern: set id, search, and break out of this block
        // on null. The break skips the constructor and lands on the throw, where id still names
        // the failed search.
        missingId: {
                id = R.id.program_cover_commercial_icon;
                CommercializationIconView commercialIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (commercialIcon == null) break missingId;
                
                // Cast placed between lookups: a root that is not a FrameLayout throws
                // ClassCastException here, after the commercial icon was found but before the
                // channel image is searched.
                android.widget.FrameLayout content = (android.widget.FrameLayout) rootView;
                
                id = R.id.program_cover_channel_image;
                ChannelImageView channelImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (channelImage == null) break missingId;
                
                // The cover image is found by image_view_1, not by a program_cover_ prefixed ID
                // like its neighbours.
                id = R.id.image_view_1;
                CoverImageView coverImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (coverImage == null) break missingId;
                
                id = R.id.program_cover_progress_bar;
                ProgramProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (progressBar == null) break missingId;
                
                id = R.id.program_cover_duration_text;
                DecoratorTextView durationText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (durationText == null) break missingId;
                
                id = R.id.program_cover_title_text;
                DecoratorTextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (titleText == null) break missingId;
                
                // The badge row and its icon are checked separately, so a layout with the row but
                // no badge_icon still fails, naming badge_icon.
                id = R.id.badge_layout;
                android.widget.LinearLayout badgeLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (badgeLayout == null) break missingId;
                
                id = R.id.badge_icon;
                ImageView badgeIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (badgeIcon == null) break missingId;
                
                id = R.id.time_layout;
                android.widget.LinearLayout timeLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (timeLayout == null) break missingId;
                
                id = R.id.program_cover_time_text;
                DecoratorTextView timeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (timeText == null) break missingId;
                
                id = R.id.program_cover_overlay_view;
                View overlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (overlayView == null) break missingId;
                
                id = R.id.program_cover_tag_view;
                View tagView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (tagView == null) break missingId;
                
                // shadow_view and age_text carry no program_cover_ prefix; renaming either ID in
                // the layout makes this lookup return null and every bind call throw.
                id = R.id.shadow_view;
                View shadowView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (shadowView == null) break missingId;
                
                id = R.id.age_text;
                DecoratorTextView ageText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (ageText == null) break missingId;
                
                id = R.id.program_cover_subtitle_text;
                DecoratorTextView subtitleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (subtitleText == null) break missingId;
                
                // The guidelines are searched last, so a layout missing one of them still performs
                // fifteen successful lookups before failing.
                id = R.id.program_cover_top_guideline;
                androidx.constraintlayout.widget.Guideline topGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (topGuideline == null) break missingId;
                
                id = R.id.program_cover_bottom_guideline;
                androidx.constraintlayout.widget.Guideline bottomGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (bottomGuideline == null) break missingId;

            // Arguments are passed in constructor order, which differs from lookup order; content
            // and the cast root refer to the same view.
            return new ProgramCoverBinding((FrameLayout) rootView, commercialIcon, channelImage, durationText, coverImage, progressBar, content, topGuideline, badgeLayout, badgeIcon, bottomGuideline, timeLayout, timeText, overlayView, tagView, shadowView, titleText, ageText, subtitleText);
        }
        // For a missing tag view, for example, id equals program_cover_tag_view and
        // getResourceName returns its full package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
