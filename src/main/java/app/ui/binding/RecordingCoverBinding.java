/*
 * Gives typed access to a view tree whose root is a RecordingLegacyCoverLayout; bind rejects null,
 * casts the root once and keeps it as both getRoot() and the layout field, without looking up
 * children.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.RecordingLegacyCoverLayout;

public final class RecordingCoverBinding implements ViewBinding {
    @NonNull
    private final RecordingLegacyCoverLayout root;

    @NonNull
    public final RecordingLegacyCoverLayout layout;

    private RecordingCoverBinding(
            @NonNull RecordingLegacyCoverLayout root,
            @NonNull RecordingLegacyCoverLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    @Override
    @NonNull
    public RecordingLegacyCoverLayout getRoot() {
        return root;
    }

    @NonNull
    public static RecordingCoverBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any other root type throws ClassCastException here, so bind expects the cover layout
        // itself.
        RecordingLegacyCoverLayout layout = (RecordingLegacyCoverLayout) rootView;

        return new RecordingCoverBinding((RecordingLegacyCoverLayout) rootView, layout);
    }

}
