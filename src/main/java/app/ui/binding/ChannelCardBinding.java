/*
 * Binds the views of a channel card: cover, name and time texts, a divider, three guidelines,
 * playback info and a nested info block bound through InfoBlockBinding. Callers either use
 * inflate, which builds the channel_card layout and then calls bind, or call bind on a view they
 * inflated themselves. bind casts the root to MaterialCardView first, then looks up each child in
 * a fixed order and throws on the first one absent. The finished binding exposes every view as a
 * public final field that never changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class ChannelCardBinding implements ViewBinding {
    
    /**
     * Same object as cardView; both are assigned from the one root view in bind.
     */
    private final MaterialCardView root;

    public final androidx.constraintlayout.widget.Guideline topGuideline;

    public final com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout coverLayout;

    public final View divider;

    public final androidx.constraintlayout.widget.Guideline endGuideline;

    /**
     * A nested binding rather than a view: bind passes the view found under info_block to
     * InfoBlockBinding.bind and stores the result.
     */
    public final InfoBlockBinding infoBlock;

    public final androidx.constraintlayout.widget.Guideline startGuideline;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView timeText;

    public final com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView nameText;

    public final com.google.android.material.card.MaterialCardView cardView;

    public final com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout playbackInfo;
    
    private ChannelCardBinding(MaterialCardView root,
            androidx.constraintlayout.widget.Guideline topGuideline,
            com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout coverLayout,
            View divider, androidx.constraintlayout.widget.Guideline endGuideline, InfoBlockBinding infoBlock,
            androidx.constraintlayout.widget.Guideline startGuideline,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView timeText,
            com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView nameText,
            com.google.android.material.card.MaterialCardView cardView,
            com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout playbackInfo) {
        this.root = root;
        this.topGuideline = topGuideline;
        this.coverLayout = coverLayout;
        this.divider = divider;
        this.endGuideline = endGuideline;
        this.infoBlock = infoBlock;
        this.startGuideline = startGuideline;
        this.timeText = timeText;
        this.nameText = nameText;
        this.cardView = cardView;
        this.playbackInfo = playbackInfo;
    }

    @Override
    public MaterialCardView getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false so the parent is used only to build layout parameters for
     * the root, then adds the root by hand when asked. When attachToParent is true, parent must
     * not be null, since addView is called on it directly.
     */
    @NonNull
    public static ChannelCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.channel_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChannelCardBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root that is not a MaterialCardView fails with
        // ClassCastException before any child ID is checked.
        com.google.android.material.card.MaterialCardView cardView = (com.google.android.material.card.MaterialCardView) rootView;

        
        int id;
        // A null lookup breaks out to the throw below, with id still set to the ID that failed;
        // for example, if top_guideline_1 is absent, the message names that resource and the later
        // guidelines, info block, name and playback views are never searched.
        missingId: {
                id = R.id.channel_cover_image_box;
                com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout coverLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (coverLayout == null) break missingId;
                
                id = R.id.channel_card_divider;
                View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (divider == null) break missingId;
                
                id = R.id.channel_card_time_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView timeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (timeText == null) break missingId;
                
                id = R.id.top_guideline_1;
                androidx.constraintlayout.widget.Guideline topGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (topGuideline == null) break missingId;
                
                id = R.id.end_guideline_1;
                androidx.constraintlayout.widget.Guideline endGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (endGuideline == null) break missingId;
                
                id = R.id.start_guideline_1;
                androidx.constraintlayout.widget.Guideline startGuideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (startGuideline == null) break missingId;
                
                id = R.id.info_block;
                View infoBlock = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                // A missing container is reported under the info_block ID before
                // InfoBlockBinding.bind is reached; the nested binding is built only from a view
                // that was found.
                if (infoBlock == null) {
                    break missingId;
                }
                InfoBlockBinding infoBlockBinding = InfoBlockBinding.bind(infoBlock);
            
                id = R.id.name_text;
                com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView nameText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (nameText == null) break missingId;
                
                id = R.id.playback_info;
                com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout playbackInfo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (playbackInfo == null) break missingId;

            // The constructor receives rootView twice, once as root and once as cardView, and the
            // info block as its binding, not as the raw view.
            return new ChannelCardBinding((MaterialCardView) rootView, topGuideline, coverLayout, divider, endGuideline, infoBlockBinding , startGuideline, timeText, nameText, cardView, playbackInfo);
        }
        // getResourceName turns the numeric ID into its full resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
