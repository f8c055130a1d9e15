/*
 * Wraps a view that must itself be a ChannelCoverLayout. bind throws NullPointerException on null
 * and ClassCastException on any other view type; otherwise it stores that one view as both root
 * and cover, so both fields reference the same object.
 */
package app.ui.binding;

import android.view.View;

import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import androidx.viewbinding.ViewBinding;

public final class ChannelCoverBinding implements ViewBinding {
    private final ChannelCoverLayout root;

    private ChannelCoverBinding(final ChannelCoverLayout root, final ChannelCoverLayout cover) {
        this.root = root;
        this.cover = cover;
    }

    @Override
    public ChannelCoverLayout getRoot() {
        return root;
    }


    public final ChannelCoverLayout cover;

    public static ChannelCoverBinding bind(final View rootView) {
        if ( rootView == null ) {
            throw new NullPointerException( "rootView" );
        }
        final ChannelCoverLayout cover = (ChannelCoverLayout) rootView;

        return new ChannelCoverBinding((ChannelCoverLayout) rootView, cover);
    }

}
