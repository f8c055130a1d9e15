/*
 * Wraps a view that must itself be a BannerCoverLayout as a ViewBinding. bind rejects null, then
 * casts that one view and stores it as both root and cover, so getRoot() and cover return the same
 * object.
 */
package app.ui.binding;

import android.view.View;

import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout;
import androidx.viewbinding.ViewBinding;

public final class BannerCoverBinding implements ViewBinding {
    private final BannerCoverLayout root;

    private BannerCoverBinding(final BannerCoverLayout root, final BannerCoverLayout cover) {
        this.root = root;
        this.cover = cover;
    }

    @Override
    public BannerCoverLayout getRoot() {
        return root;
    }


    public final BannerCoverLayout cover;

    public static BannerCoverBinding bind(final View rootView) {
        if ( rootView == null ) {
            throw new NullPointerException( "rootView" );
        }
        final BannerCoverLayout cover = (BannerCoverLayout) rootView;

        return new BannerCoverBinding((BannerCoverLayout) rootView, cover);
    }

}
