/*
 * Inflates the frame content layout and binds its views, including two nested layouts that are
 * wrapped in their own binding classes. inflate builds the tree and passes its root to bind. bind
 * resolves each child by id in order and throws a NullPointerException naming the first one
 * missing. The root FrameLayout serves both as getRoot's result and as the contentFrame field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

/**
 * Binding for the layout inflated by {@link #inflate}.
 */
public final class FrameContentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * @see IncludedHeaderBinding
     */
    @NonNull
    public final IncludedHeaderBinding headerInclude;

    /**
     * The root view itself.
     *
     * @see FrameLayout
     */
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * @see LinearLayout
     */
    @NonNull
    public final LinearLayout bottomBar;

    /**
     * @see ContentHeaderBinding
     */
    @NonNull
    public final ContentHeaderBinding footerInclude;

    /**
     * @see RecyclerView
     */
    @NonNull
    public final RecyclerView recyclerView;

    private FrameContentBinding(@NonNull FrameLayout rootView,
                                @NonNull IncludedHeaderBinding headerInclude,
                                @NonNull FrameLayout contentFrame,
                                @NonNull LinearLayout bottomBar,
                                @NonNull ContentHeaderBinding footerInclude,
                                @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.headerInclude = headerInclude;
        this.contentFrame = contentFrame;
        this.bottomBar = bottomBar;
        this.footerInclude = footerInclude;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameContentBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false returns the inflated root rather than parent, and parent, when given,
        // still shapes the root's layout params; attaching is then done by addView, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.frame_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameContentBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error below.
        int id;
        missingId:
        {
            // The header include is found as a plain View here, and only its presence is checked
            // before it is handed to IncludedHeaderBinding.bind.
            id = R.id.overlay_1;
            View headerInclude = ViewBindings.findChildViewById(rootView, id);
            if (headerInclude == null) {
                break missingId;
            }
            IncludedHeaderBinding binding_headerInclude = IncludedHeaderBinding.bind(headerInclude);

            // No lookup happens here: the root itself is used as contentFrame, so the cast fails
            // with ClassCastException if the layout root is not a FrameLayout.
            FrameLayout contentFrame = (FrameLayout) rootView;

            // bottomBar is resolved from the loading_view_2 id; the lookup order here also decides
            // which id is reported when several views are absent.
            id = R.id.loading_view_2;
            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.footer_include;
            View footerInclude = ViewBindings.findChildViewById(rootView, id);
            if (footerInclude == null) {
                break missingId;
            }
            // Like the header, the footer include is wrapped in its own binding class,
            // ContentHeaderBinding, after its presence is checked.
            ContentHeaderBinding binding_footerInclude = ContentHeaderBinding.bind(footerInclude);

            id = R.id.recycler_view_1;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FrameContentBinding((FrameLayout) rootView, binding_headerInclude,
                    contentFrame, bottomBar, binding_footerInclude, recyclerView);
        }
        String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
