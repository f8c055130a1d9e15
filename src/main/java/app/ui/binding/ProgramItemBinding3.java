/*
 * Binds a program item layout: logo, icon, cover and channel images, a divider, overlay, tag and
 * badge views, a commercialization icon, a progress bar, five guidelines and four nested bindings
 * for the info, status, time and actions blocks. inflate builds program_item_3 and calls bind;
 * bind finds nineteen children in a fixed order and throws on the first that is absent. Each
 * nested block is found as a plain view, then handed to the bind method of its own binding class,
 * whose result is stored. contentLayout is the root itself rather than a child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class ProgramItemBinding3 implements ViewBinding {
    
    /**
     * Shared with contentLayout; bind casts the same rootView for both.
     */
    private final ConstraintLayout root;

    public final ImageView logoImage;

    public final androidx.constraintlayout.widget.Guideline topGuideline;

    public final View divider;

    public final View overlayView;

    public final androidx.constraintlayout.widget.Guideline startGuideline;

    public final View tagView;

    public final com.melvero.mca.go.common.widgets.CommercializationIconView commercialIcon;

    /**
     * Holds the view found under guideline_end_1.
     */
    public final androidx.constraintlayout.widget.Guideline midGuideline;

    public final androidx.constraintlayout.widget.Guideline endGuideline;

    public final androidx.constraintlayout.widget.Guideline bottomGuideline;

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final InfoBinding infoBlock;

    public final StatusBinding statusBlock;

    /**
     * A ProgressBinding built from the view with ID action_view, not from a view named for time.
     */
    public final ProgressBinding timeBlock;

    public final ActionsBinding actionsBlock;

    /**
     * badgeView, overlayView, tagView and divider are plain View fields; bind checks only that
     * they exist.
     */
    public final View badgeView;

    public final com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar progressBar;

    /**
     * Typed as AppCompatImageView, so the assignment from the lookup in bind throws
     * ClassCastException if program_item_3_icon_image is another view type.
     */
    public final androidx.appcompat.widget.AppCompatImageView iconImage;

    public final com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage;

    public final com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView channelImage;
    
    /**
     * bind checks each direct lookup for null before calling this, so none of the view arguments
     * can be null on that path.
     */
    private ProgramItemBinding3(@NonNull ConstraintLayout root, @NonNull ImageView logoImage,
            @NonNull androidx.constraintlayout.widget.Guideline topGuideline, @NonNull View divider,
            @NonNull View overlayView, @NonNull androidx.constraintlayout.widget.Guideline startGuideline,
            @NonNull View tagView, @NonNull com.melvero.mca.go.common.widgets.CommercializationIconView commercialIcon,
            @NonNull androidx.constraintlayout.widget.Guideline midGuideline,
            @NonNull androidx.constraintlayout.widget.Guideline endGuideline,
            @NonNull androidx.constraintlayout.widget.Guideline bottomGuideline,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout contentLayout,
            @NonNull InfoBinding infoBlock, @NonNull StatusBinding statusBlock,
            @NonNull ProgressBinding timeBlock, @NonNull ActionsBinding actionsBlock,
            @NonNull View badgeView,
            @NonNull com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar progressBar,
            @NonNull androidx.appcompat.widget.AppCompatImageView iconImage,
            @NonNull com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage,
            @NonNull com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView channelImage) {
        this.root = root;
        this.logoImage = logoImage;
        this.topGuideline = topGuideline;
        this.divider = divider;
        this.overlayView = overlayView;
        this.startGuideline = startGuideline;
        this.tagView = tagView;
        this.commercialIcon = commercialIcon;
        this.midGuideline = midGuideline;
        this.endGuideline = endGuideline;
        this.bottomGuideline = bottomGuideline;
        this.contentLayout = contentLayout;
        this.infoBlock = infoBlock;
        this.statusBlock = statusBlock;
        this.timeBlock = timeBlock;
        this.actionsBlock = actionsBlock;
        this.badgeView = badgeView;
        this.progressBar = progressBar;
        this.iconImage = iconImage;
        this.coverImage = coverImage;
        this.channelImage = channelImage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Parent supplies layout parameters during inflation, but the root is attached only through
     * the explicit addView, which needs a non-null parent when attachToParent is true.
     */
    @NonNull
    public static ProgramItemBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.program_item_3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgramItemBinding3 bind(@NonNull View rootView) {
        
        int id;
        // On any null lookup the break leaves this block, skipping the nested bind calls not yet
        // made and the constructor; id then names the missing view for the message.
        missingId: {
                id = R.id.program_item_3_logo_image;
                ImageView logoImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (logoImage == null) break missingId;
                
                id = R.id.program_item_3_divider;
                View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (divider == null) break missingId;
                
                id = R.id.program_item_3_icon_image;
                androidx.appcompat.widget.AppCompatImageView iconImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (iconImage == null) break missingId;
                
                // A cast, not a lookup: a root that is not a ConstraintLayout throws
                // ClassCastException here, after logo, divider and icon were found.
                androidx.constraintlayout.widget.ConstraintLayout contentLayout = (androidx.constraintlayout.widget.ConstraintLayout) rootView;
                
                // Guideline IDs and fields are paired as written here, not by name:
                // header_guideline_left feeds topGuideline, guideline_start_1 startGuideline,
                // guideline_end_1 midGuideline and guideline_top_1 endGuideline.
                id = R.id.header_guideline_left;
                androidx.constraintlayout.widget.Guideline topGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (topGuideline == null) break missingId;
                
                id = R.id.guideline_start_1;
                androidx.constraintlayout.widget.Guideline startGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (startGuideline == null) break missingId;
                
                id = R.id.guideline_end_1;
                androidx.constraintlayout.widget.Guideline midGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (midGuideline == null) break missingId;
                
                id = R.id.guideline_top_1;
                androidx.constraintlayout.widget.Guideline endGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (endGuideline == null) break missingId;
                
                id = R.id.program_item_3_bottom_guideline;
                androidx.constraintlayout.widget.Guideline bottomGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (bottomGuideline == null) break missingId;
                
                // The channel, commercial icon, cover, progress, overlay, tag and badge lookups
                // follow, each required in turn.
                id = R.id.program_item_3_channel_image;
                com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView channelImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (channelImage == null) break missingId;
                
                id = R.id.program_item_3_commercial_icon;
                com.melvero.mca.go.common.widgets.CommercializationIconView commercialIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (commercialIcon == null) break missingId;
                
                id = R.id.program_item_3_cover_image;
                com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView coverImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (coverImage == null) break missingId;
                
                id = R.id.program_item_3_progress_bar;
                com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (progressBar == null) break missingId;
                
                id = R.id.program_item_3_overlay_view;
                View overlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (overlayView == null) break missingId;
                
                id = R.id.program_item_3_tag_view;
                View tagView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (tagView == null) break missingId;
                
                // badge_view has no program_item_3 prefix, unlike the views searched just before
                // it.
                id = R.id.badge_view;
                View badgeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (badgeView == null) break missingId;
                
                id = R.id.title_view_1;
                // The info block is found by the generic title_view_1 ID; only after the container
                // view exists is it passed to InfoBinding.bind.
                View infoBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (infoBlock == null) {
                    break missingId;
                }
                InfoBinding infoBlockBinding = InfoBinding.bind(infoBlock);
                
                // Nested blocks are bound one at a time, so if status_block is missing, the info
                // block has already been bound but that result is discarded when the exception is
                // thrown.
                id = R.id.status_block;
                View statusBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (statusBlock == null) {
                    break missingId;
                }
                StatusBinding statusBlockBinding = StatusBinding.bind(statusBlock);
                
                // action_view is the ID of the time block, whose view is bound as a
                // ProgressBinding; actions_block below is a separate view.
                id = R.id.action_view;
                View timeBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (timeBlock == null) {
                    break missingId;
                }
                ProgressBinding timeBlockBinding = ProgressBinding.bind(timeBlock);
                
                id = R.id.actions_block;
                View actionsBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (actionsBlock == null) {
                    break missingId;
                }
                // Last lookup; reaching the constructor means all nineteen required children were
                // found and all four nested bind calls returned.
                ActionsBinding actionsBlockBinding = ActionsBinding.bind(actionsBlock);

            // Arguments follow constructor order, with the root passed once as root and again as
            // contentLayout, and the four blocks passed as their bindings.
            return new ProgramItemBinding3((ConstraintLayout) rootView, logoImage, topGuideline, divider, overlayView, startGuideline, tagView, commercialIcon, midGuideline, endGuideline, bottomGuideline, contentLayout , infoBlockBinding , statusBlockBinding , timeBlockBinding , actionsBlockBinding , badgeView, progressBar, iconImage, coverImage, channelImage);
        }
        // For example, if badge_view is absent, id holds R.id.badge_view and the message ends with
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
