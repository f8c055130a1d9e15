/*
 * Binds the loading layout: two progress bars and an image inside a ConstraintLayout root. inflate
 * creates the tree detached, optionally adds it to parent, and calls bind. bind checks the three
 * child ids in order and throws a NullPointerException naming the first one that is absent.
 * contentLayout is not found by id; it is the root itself, so contentLayout and getRoot refer to
 * the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

/**
 * The root must be a ConstraintLayout.
 */
public final class LoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ProgressBar secondaryProgressBar;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ConstraintLayout contentLayout;

    private LoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull ProgressBar secondaryProgressBar, @NonNull ImageView image,
            @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.secondaryProgressBar = secondaryProgressBar;
        this.image = image;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated detached and added below only when attachToParent is true; that
        // path requires a non-null parent.
        View root = inflater.inflate(R.layout.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so a break carries the failing id to the shared error
        // path after the block.
        missingId: {
            id = R.id.loading_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.secondary_progress_bar;
            // Both progress bars are required. A layout that drops the secondary one makes bind
            // throw even if the primary one is present.
            ProgressBar secondaryProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (secondaryProgressBar == null) {
                break missingId;
            }

            id = R.id.loading_image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // This cast yields the root itself, not a separate child. It throws ClassCastException
            // when rootView is not a ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            // rootView and constraintLayout are the same object, so the holder's root and
            // contentLayout always match.
            return new LoadingBinding((ConstraintLayout) rootView, progressBar, secondaryProgressBar, image,
                    constraintLayout);
        }
        // For example, a missing image leaves id as R.id.loading_image, and that resource name
        // ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
