/*
 * Binds the cover_item layout: a CoverImageView, a badge ImageView and a label inside a
 * ConstraintLayout root. inflate builds the tree detached, attaches it to parent only on request,
 * and passes the root to bind. bind looks up the three ids in field order and throws a
 * NullPointerException naming the first one it cannot find. Otherwise it returns a holder whose
 * final fields point at the found views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class CoverItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CoverImageView cover;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final DecoratorTextView label;

    private CoverItemBinding(@NonNull ConstraintLayout rootView, @NonNull CoverImageView cover,
            @NonNull ImageView badge, @NonNull DecoratorTextView label) {
        this.rootView = rootView;
        this.cover = cover;
        this.badge = badge;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CoverItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attach is false lets parent supply layout parameters for the root
        // without adding it. Adding happens only through the explicit addView below.
        View root = inflater.inflate(R.layout.cover_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CoverItemBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id first, so the error path after the block always names the view
        // whose lookup returned null.
        missingId: {
            id = R.id.cover_item_cover;
            CoverImageView cover = ViewBindings.findChildViewById(rootView, id);
            if (cover == null) {
                break missingId;
            }

            id = R.id.cover_item_badge;
            // The badge is a plain ImageView, so any ImageView subclass carrying this id satisfies
            // the lookup.
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.cover_item_label;
            DecoratorTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; otherwise it throws
            // ClassCastException.
            return new CoverItemBinding((ConstraintLayout) rootView, cover, badge, label);
        }
        // For example, a missing label leaves id as R.id.cover_item_label, and the message carries
        // that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
