/*
 * Binds the frame layout: a FrameLayout root whose one required child is itself bound as an
 * ImageButtonTextBinding. inflate is a shortcut for inflateAttached with no parent and no
 * attachment. inflateAttached passes the new root to bind. bind finds the overlay child, hands its
 * inner lookups to ImageButtonTextBinding.bind, and keeps the nested binding rather than the bare
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class FrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButtonTextBinding overlay;

    private FrameBinding(@NonNull FrameLayout rootView, @NonNull ImageButtonTextBinding overlay) {
        this.rootView = rootView;
        this.overlay = overlay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater builds no layout parameters from the root's XML
        // attributes, so whatever adds the root later must supply them.
        return inflateAttached(inflater, null, false);
    }

    @NonNull
    public static FrameBinding inflateAttached(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameBinding bind(@NonNull View rootView) {
        // Only one id is checked, so the error path sits inline rather than behind a labeled
        // block.
        int id = R.id.overlay_1;
        View overlay = ViewBindings.findChildViewById(rootView, id);
        if (overlay == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Any exception from the nested bind propagates from here. A view missing inside the
        // overlay therefore also stops this holder from being built.
        ImageButtonTextBinding binding = ImageButtonTextBinding.bind(overlay);

        return new FrameBinding((FrameLayout) rootView, binding);
    }
}
