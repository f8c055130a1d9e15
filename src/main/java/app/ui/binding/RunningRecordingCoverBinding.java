/*
 * Gives typed access to a view whose root is a RunningRecordingLegacyCoverLayout. bind rejects
 * null, casts the view once and stores it both as the root returned by getRoot() and as the public
 * layout field, doing no child lookups.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melvero.mca.go.common.widgets.layouts.RunningRecordingLegacyCoverLayout;

public final class RunningRecordingCoverBinding implements ViewBinding {
    @NonNull
    private final RunningRecordingLegacyCoverLayout root;

    @NonNull
    public final RunningRecordingLegacyCoverLayout layout;

    private RunningRecordingCoverBinding(
            @NonNull RunningRecordingLegacyCoverLayout root,
            @NonNull RunningRecordingLegacyCoverLayout layout) {
        this.root = root;
        this.layout = layout;
    }

    @Override
    @NonNull
    public RunningRecordingLegacyCoverLayout getRoot() {
        return root;
    }

    @NonNull
    public static RunningRecordingCoverBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of another type throws ClassCastException, so callers must pass the cover layout
        // itself rather than a container around it.
        RunningRecordingLegacyCoverLayout layout = (RunningRecordingLegacyCoverLayout) rootView;

        return new RunningRecordingCoverBinding((RunningRecordingLegacyCoverLayout) rootView,
                layout);
    }

}
