/*
 * Gives typed access to a layout whose root view is itself a FloatingActionButton; bind casts the
 * given view and keeps it as both the root and the button field.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FloatingButtonBinding implements ViewBinding {
    @NonNull
    private final FloatingActionButton root;

    @NonNull
    public final FloatingActionButton button;

    private FloatingButtonBinding(@NonNull FloatingActionButton root,
            @NonNull FloatingActionButton button) {
        this.root = root;
        this.button = button;
    }

    @Override
    @NonNull
    public FloatingActionButton getRoot() {
        return root;
    }

    @NonNull
    public static FloatingButtonBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException when the view is not a FloatingActionButton; otherwise the
        // button field and getRoot() return the same instance.
        FloatingActionButton button = (FloatingActionButton) rootView;

        return new FloatingButtonBinding((FloatingActionButton) rootView, button);
    }

}
