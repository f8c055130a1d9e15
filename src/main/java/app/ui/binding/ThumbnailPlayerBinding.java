/*
 * Inflates a player layout rooted at a ConstraintLayout and binds its title, seek bar,
 * ThumbnailPlayerView, time text and poster image. inflate builds the tree and passes its root to
 * bind. bind resolves each child by id in order, reuses the root itself as playerLayout, and
 * throws a NullPointerException naming the first id that cannot be found. A returned binding has
 * all six fields set, and getRoot returns the same ConstraintLayout as playerLayout.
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
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.progressbar.DecoratorSeekBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.player.ui.ThumbnailPlayerView;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflate}.
 */
public final class ThumbnailPlayerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * @see DecoratorTextView
     */
    @NonNull
    public final DecoratorTextView titleView;

    /**
     * The root view itself.
     *
     * @see ConstraintLayout
     */
    @NonNull
    public final ConstraintLayout playerLayout;

    /**
     * @see DecoratorSeekBar
     */
    @NonNull
    public final DecoratorSeekBar seekBar;

    /**
     * @see ThumbnailPlayerView
     */
    @NonNull
    public final ThumbnailPlayerView thumbnailPlayer;

    /**
     * @see DecoratorTextView
     */
    @NonNull
    public final DecoratorTextView timeView;

    /**
     * @see ImageView
     */
    @NonNull
    public final ImageView posterView;

    private ThumbnailPlayerBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull DecoratorTextView titleView,
                                   @NonNull ConstraintLayout playerLayout,
                                   @NonNull DecoratorSeekBar seekBar,
                                   @NonNull ThumbnailPlayerView thumbnailPlayer,
                                   @NonNull DecoratorTextView timeView,
                                   @NonNull ImageView posterView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.playerLayout = playerLayout;
        this.seekBar = seekBar;
        this.thumbnailPlayer = thumbnailPlayer;
        this.timeView = timeView;
        this.posterView = posterView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThumbnailPlayerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root rather than parent. parent
        // still provides layout params and must be non-null if attachToParent is true, because
        // addView is called on it.
        View root = inflater.inflate(R.layout.thumbnail_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThumbnailPlayerBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            // The title is checked before the root cast, so a missing title is reported even when
            // the root has the wrong type.
            id = R.id.thumbnail_player_title_view;
            DecoratorTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // playerLayout is the root, not a child; a root of another type throws
            // ClassCastException here, before the remaining children are looked up.
            ConstraintLayout playerLayout = (ConstraintLayout) rootView;

            // From here id advances through seek bar, player, time and poster; a break leaves id
            // on whichever of these is first missing, for example R.id.time_view when only the
            // time view is absent.
            id = R.id.seek_bar;
            DecoratorSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.thumbnail_player;
            ThumbnailPlayerView thumbnailPlayer = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailPlayer == null) {
                break missingId;
            }

            id = R.id.time_view;
            DecoratorTextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.poster_view;
            ImageView posterView = ViewBindings.findChildViewById(rootView, id);
            if (posterView == null) {
                break missingId;
            }

            return new ThumbnailPlayerBinding((ConstraintLayout) rootView, titleView, playerLayout,
                    seekBar, thumbnailPlayer, timeView, posterView);
        }
        // Converts the id kept from the failed lookup into its resource name for the message.
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
