/*
 * Binds included_header, a ConstraintLayout root with required title and subtitle text views.
 * inflate builds the tree detached, adds it to parent when attachToParent is set, and binds it.
 * bind resolves title and then subtitle, and throws on the first one missing. content and
 * getRoot() both return the same root object.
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
 * Binding for the included layout included_header, bound by FrameContentBinding (headerInclude) and
 * VodDetailBinding (includedHeader). The ConstraintLayout root is also exposed as content.
 */
public final class IncludedHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    private IncludedHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout content,
            @NonNull TextView title,
            @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.content = content;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludedHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.included_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludedHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The id variable tracks the view being looked up when the block is left, so the message
        // below names it. With title found and subtitle absent, id is R.id.subtitle and the error
        // reports subtitle's resource name.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The same root fills both rootView and content. A root of another type fails here
            // with ClassCastException, and only after both text views were found.
            return new IncludedHeaderBinding((ConstraintLayout) rootView,
                    (ConstraintLayout) rootView, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
