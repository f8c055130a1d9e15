/*
 * Wraps any View with no child lookups or cast; bind rejects null and stores the same view as both
 * the root and the rootView field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlainViewBinding implements ViewBinding {
    @NonNull
    private final View root;

    /**
     * Public alias of root; both refer to the view passed to bind.
     */
    @NonNull
    public final View rootView;

    private PlainViewBinding(@NonNull View root, @NonNull View rootView) {
        this.root = root;
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static PlainViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new PlainViewBinding(rootView, rootView);
    }

}
