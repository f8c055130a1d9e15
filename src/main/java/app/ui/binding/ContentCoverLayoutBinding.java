/*
 * Wraps a view whose root is a ContentLegacyPortraitInLandscapeCoverLayout so callers get it as a
 * typed field. bind checks for null, casts once and stores the same object as both the root and
 * the layout field, with no child lookups.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.ContentLegacyPortraitInLandscapeCoverLayout;

public final class ContentCoverLayoutBinding implements ViewBinding {
    @NonNull
    private final ContentLegacyPortraitInLandscapeCoverLayout root;

    @NonNull
    public final ContentLegacyPortraitInLandscapeCoverLayout layout;

    private ContentCoverLayoutBinding(
            @NonNull ContentLegacyPortraitInLandscapeCoverLayout root,
            @NonNull ContentLegacyPortraitInLandscapeCoverLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    @Override
    @NonNull
    public ContentLegacyPortraitInLandscapeCoverLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContentCoverLayoutBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException, so bind must be given the
        // cover layout itself, not a parent or a child of it.
        ContentLegacyPortraitInLandscapeCoverLayout layout = (ContentLegacyPortraitInLandscapeCoverLayout) rootView;

        return new ContentCoverLayoutBinding(
                (ContentLegacyPortraitInLandscapeCoverLayout) rootView, layout);
    }

}
