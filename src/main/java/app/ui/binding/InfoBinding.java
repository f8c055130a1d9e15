/*
 * Binds the info layout, a ConstraintLayout root holding one required AppCompatImageView,
 * home_blocking_image_view. It is reached through its own inflate overloads and also from other
 * bindings that call bind on an included view, such as CoverLayoutBinding for includedItem. bind
 * checks for the image view, then casts the root and exposes it twice: as getRoot() and as
 * homeBlockingShadowView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;

/**
 * Binding for the included layout info, bound by ChannelDetailBinding (infoPanel),
 * ProgramCardBinding (titleSection), ProgramItemBinding2 (actionBarBinding) and ProgramItemBinding3
 * (infoBlock). The ConstraintLayout root is also exposed as homeBlockingShadowView.
 */
public final class InfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout homeBlockingShadowView;

    @NonNull
    public final AppCompatImageView homeBlockingImageView;

    private InfoBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout homeBlockingShadowView,
            @NonNull AppCompatImageView homeBlockingImageView) {
        this.rootView = rootView;
        this.homeBlockingShadowView = homeBlockingShadowView;
        this.homeBlockingImageView = homeBlockingImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoBinding bind(@NonNull View rootView) {
        int id;
        // Only one id is checked, but the labeled block keeps the shared error path. A missing
        // image view leaves id at R.id.home_blocking_image_view, and the throw below names it.
        missingId: {
            id = R.id.home_blocking_image_view;
            AppCompatImageView homeBlockingImageView = ViewBindings.findChildViewById(rootView, id);
            if (homeBlockingImageView == null) {
                break missingId;
            }

            // The root is cast after the lookup, so a root of another type throws
            // ClassCastException rather than the missing-view error.
            return new InfoBinding((ConstraintLayout) rootView,
                    (ConstraintLayout) rootView, homeBlockingImageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
