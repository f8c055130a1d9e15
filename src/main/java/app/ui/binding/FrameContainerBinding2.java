/*
 * Wraps the frame_container_2 layout, a ConstraintLayout root containing one FrameLayout that is
 * exposed as container. Inflation goes through bind, which looks the frame up by the frameLayout
 * id and throws with that id when it is absent.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameContainerBinding2 implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FrameLayout container;

    private FrameContainerBinding2(
            @NonNull ConstraintLayout rootView,
            @NonNull FrameLayout container
    ) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done separately from inflation, so a true attachToParent requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.frame_container_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static FrameContainerBinding2 bind(@NonNull View rootView) {
        int id;
        id = R.id.frameLayout;
        // The public field is called container while the layout id is frameLayout, so searching
        // the layout for the field name will not find it.
        FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
        if (frameLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The cast runs after the lookup, so a root of another type throws ClassCastException only
        // once the frame has been found.
        return new FrameContainerBinding2((ConstraintLayout) rootView, frameLayout);
    }
}
