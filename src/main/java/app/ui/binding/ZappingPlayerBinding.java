/*
 * Typed access to the zapping_player layout: a channel list view, a frame container and a pager,
 * under a ConstraintLayout root that is also exposed as contentRoot. inflate builds the tree and
 * passes it to bind. bind resolves the three children by id in order and throws at the first one
 * missing, naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.player.ui.ChannelsEmbeddedView;
import com.melvero.mca.go.player.ui.ZappingPlayerViewPager;
import com.melvero.mca.go.R;

public final class ZappingPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ChannelsEmbeddedView channelsView;

    @NonNull
    public final FrameLayout containerFrame;

    @NonNull
    public final ConstraintLayout contentRoot;

    @NonNull
    public final ZappingPlayerViewPager pager;

    private ZappingPlayerBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ChannelsEmbeddedView channelsView,
                                 @NonNull FrameLayout containerFrame,
                                 @NonNull ConstraintLayout contentRoot,
                                 @NonNull ZappingPlayerViewPager pager) {
        this.rootView = rootView;
        this.channelsView = channelsView;
        this.containerFrame = containerFrame;
        this.contentRoot = contentRoot;
        this.pager = pager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parent is supplied only for layout params; attaching is done afterwards by hand. A null
     * viewGroup works only with attach false, because addView is skipped then.
     */
    public static ZappingPlayerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attach) {
        View view = layoutInflater.inflate(R.layout.zapping_player, viewGroup, false);
        if (attach) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ZappingPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so a break leaves id pointing at the view that was
        // absent.
        missingId: {
            id = R.id.channels_view;
            ChannelsEmbeddedView channelsView = ViewBindings.findChildViewById(rootView, id);
            if (channelsView == null) {
                break missingId;
            }

            id = R.id.container_frame;
            FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
            if (containerFrame == null) {
                break missingId;
            }

            // contentRoot is the root view cast, not found by id. A root of another type throws
            // ClassCastException here, before the pager lookup.
            ConstraintLayout contentRoot = (ConstraintLayout) rootView;

            id = R.id.pager;
            ZappingPlayerViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // rootView and contentRoot refer to the same view.
            return new ZappingPlayerBinding((ConstraintLayout) rootView, channelsView, containerFrame,
                    contentRoot, pager);
        }
        // Turns the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
