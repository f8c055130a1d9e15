/*
 * Gives typed access to a view tree rooted at a SlideShowCoverLayout; bind rejects null, casts the
 * root once and returns it through both getRoot() and the layout field, with no child lookups.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.SlideShowCoverLayout;

public final class SlideShowCoverBinding implements ViewBinding {
    @NonNull
    private final SlideShowCoverLayout root;

    @NonNull
    public final SlideShowCoverLayout layout;

    private SlideShowCoverBinding(
            @NonNull SlideShowCoverLayout root,
            @NonNull SlideShowCoverLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    @Override
    @NonNull
    public SlideShowCoverLayout getRoot() {
        return root;
    }

    @NonNull
    public static SlideShowCoverBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException for a root of any other type, before any binding object
        // exists.
        SlideShowCoverLayout layout = (SlideShowCoverLayout) rootView;

        return new SlideShowCoverBinding((SlideShowCoverLayout) rootView, layout);
    }

}
