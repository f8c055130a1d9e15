/*
 * Binds the content_header layout: a ConstraintLayout root holding a login button, a subtitle and
 * a label. inflate creates the tree detached, adds it to the parent if asked, then binds it. bind
 * resolves the three children in a fixed order and fails on the first one missing. The root
 * appears twice in the binding, as getRoot() and as container, and both are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

/**
 * Binding for the included layout content_header, bound by FrameContentBinding (footerInclude). The
 * ConstraintLayout root is also exposed as container.
 */
public final class ContentHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final com.melvero.mca.go.common.widgets.layouts.ButtonLayout btnPrimaryLogin;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView label;

    private ContentHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container,
            @NonNull com.melvero.mca.go.common.widgets.layouts.ButtonLayout btnPrimaryLogin,
            @NonNull TextView subtitle,
            @NonNull TextView label) {
        this.rootView = rootView;
        this.container = container;
        this.btnPrimaryLogin = btnPrimaryLogin;
        this.subtitle = subtitle;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id in id, so after a break id still names that view and the
        // shared throw below reports exactly the first one missing. For example, with
        // btn_primary_login and subtitle found but label absent, id holds R.id.label and the
        // message ends with label's resource name.
        missingId: {
            id = R.id.btn_primary_login;
            com.melvero.mca.go.common.widgets.layouts.ButtonLayout btnPrimaryLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnPrimaryLogin == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root is cast once for each role. A root that is not a ConstraintLayout throws
            // ClassCastException here, and only after all three children were found.
            return new ContentHeaderBinding((ConstraintLayout) rootView,
                    (ConstraintLayout) rootView, btnPrimaryLogin, subtitle, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
