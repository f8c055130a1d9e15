/*
 * Wraps the profile_selector layout, a ConstraintLayout root with a profile list and a profile
 * selector header. Only the three-argument inflate exists, and it ends in bind. bind casts the
 * root first and then checks the list and the header in that order.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.profile.views.ProfileSelectorHeader;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileSelectorBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout content;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final ProfileSelectorHeader header;

    /**
     * bind passes found, non-null views for all four arguments, because it throws before
     * construction when list or header is missing.
     */
    private ProfileSelectorBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout content,
            RecyclerView list,
            ProfileSelectorHeader header
    ) {
        this.rootView = rootView;
        this.content = content;
        this.list = list;
        this.header = header;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.profile_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static ProfileSelectorBinding bind(@NonNull View rootView) {
        // The cast happens before the labeled block, so a root that is not a ConstraintLayout
        // fails with ClassCastException before any lookup. The same object becomes both rootView
        // and content.
        ConstraintLayout content = (ConstraintLayout) rootView;

        int id;
        // Leaves the block for the error below as soon as a required view is missing.
        missingId: {
            // The list is found by the profilesList id even though the field is named list.
            id = R.id.profilesList;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null)
                break missingId;

            id = R.id.profileSelectorHeader;
            ProfileSelectorHeader header = ViewBindings.findChildViewById(rootView, id);
            if (header == null)
                break missingId;

            return new ProfileSelectorBinding(
                    content,
                    content,
                    list,
                    header
            );
        }
        // id names whichever lookup failed. For example, it is profileSelectorHeader when the list
        // was present but the header was not.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
