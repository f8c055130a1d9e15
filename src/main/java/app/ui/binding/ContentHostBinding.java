/*
 * Wraps the content_host layout, whose root ConstraintLayout contains three included sub-layouts
 * that are each bound through their own binding class. bind looks up the three views in a fixed
 * order and builds each nested binding as soon as its view is found. Only after that does it
 * construct this object. The first missing view stops the whole bind with one error that names
 * that view's id.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentHostBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LoginBinding topBar;
    @NonNull
    public final CarouselPagerBinding secondBar;
    @NonNull
    public final ImageOverlayBinding playerBar;
    @NonNull
    public final ConstraintLayout contentLayout;

    private ContentHostBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LoginBinding topBar,
            @NonNull CarouselPagerBinding secondBar,
            @NonNull ImageOverlayBinding playerBar,
            @NonNull ConstraintLayout contentLayout
    ) {
        this.rootView = rootView;
        this.topBar = topBar;
        this.secondBar = secondBar;
        this.playerBar = playerBar;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentHostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // parameters. The manual addView below then attaches it, which needs a non-null parent.
        View root = inflater.inflate(R.layout.content_host, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static ContentHostBinding bind(@NonNull View rootView) {
        // id always holds the most recently requested id, so after a break it names the view that
        // was missing. If first_bar is found but second_bar is not, the message reports
        // second_bar.
        int id;
        // Leaves the block for the error below as soon as a required view is missing.
        missingId: {
            id = R.id.first_bar;
            View top = ViewBindings.findChildViewById(rootView, id);
            if (top == null)
                break missingId;

            LoginBinding topBar = LoginBinding.bind(top);

            id = R.id.second_bar;
            View second = ViewBindings.findChildViewById(rootView, id);
            if (second == null)
                break missingId;

            CarouselPagerBinding secondBar = CarouselPagerBinding.bind(second);

            id = R.id.player_bar;
            View player = ViewBindings.findChildViewById(rootView, id);
            if (player == null)
                break missingId;

            ImageOverlayBinding playerBar = ImageOverlayBinding.bind(player);

            // contentLayout is the root itself, cast again, so getRoot and contentLayout return
            // the same object.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new ContentHostBinding(
                    (ConstraintLayout) rootView,
                    topBar,
                    secondBar,
                    playerBar,
                    contentLayout
            );
        }
        // Reached only through a break, because the block ends in a return.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
