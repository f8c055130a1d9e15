/*
 * Gives typed access to a layout whose root is a ConstraintLayout holding a FrameLayout and an
 * included toolbar layout. Both inflate overloads build the tree unattached, optionally add it to
 * the parent, then pass the inflated root to bind. bind resolves each child by id once and throws
 * as soon as one is absent. The included toolbar is wrapped in its own binding via
 * ToolbarBindingBase.bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ContainerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ToolbarBindingBase includedLayout;

    private ContainerBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout container, @NonNull ToolbarBindingBase includedLayout) {
        this.root = root;
        this.container = container;
        this.includedLayout = includedLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes the call return the layout's own root instead
        // of the parent, which bind needs; attaching happens separately below.
        View root = inflater.inflate(R.layout.container, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this line throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.container;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.includedLayout;
            View includedLayout = ViewBindings.findChildViewById(rootView, id);
            if (includedLayout != null) {
                ToolbarBindingBase includedBinding = ToolbarBindingBase.bind(includedLayout);
                // The cast requires the layout's root to be a ConstraintLayout; any other root
                // type throws ClassCastException here.
                return new ContainerBinding((ConstraintLayout) rootView, container, includedBinding);
            }
        }
        // id still holds the last id tried, so the message names the first required view that was
        // not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
