/*
 * Wraps the main_drawer layout, whose DrawerLayout root holds an app bar, a collapsing toolbar, a
 * coordinator, a drawer slider, a mini player, a compose view, a recycler view, a view stub and
 * one included toolbar layout. bind finds these in a fixed order and stops at the first missing
 * one, throwing with its resource name. Only when the rest are found does it bind the included
 * layout through ToolbarBindingBase and build the object. Both inflate overloads pass through
 * bind, so an instance exists only when every lookup succeeded.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;
import com.melvero.mca.go.R;
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainDrawerBinding implements ViewBinding {

    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final CoordinatorLayout coordinator;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final ComposeView composeView;
    @NonNull
    public final MaterialDrawerSliderView drawerView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Send2TVMiniPlayerView miniPlayer;
    /**
     * The field is final and set once at bind time, so it keeps referring to the stub object found
     * then, even after that stub is inflated elsewhere.
     */
    @NonNull
    public final ViewStub stub;
    @NonNull
    public final ToolbarBindingBase includedBinding;

    /**
     * Parameter order differs from field order, with stub fourth, so callers must follow this
     * list, as bind does.
     */
    private MainDrawerBinding(
            @NonNull DrawerLayout rootView,
            AppBarLayout appBar,
            CollapsingToolbarLayout collapsingToolbar,
            ViewStub stub,
            CoordinatorLayout coordinator,
            DrawerLayout drawerLayout,
            MaterialDrawerSliderView drawerView,
            Send2TVMiniPlayerView miniPlayer,
            ComposeView composeView,
            RecyclerView recyclerView,
            ToolbarBindingBase includedBinding
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.coordinator = coordinator;
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
        this.miniPlayer = miniPlayer;
        this.composeView = composeView;
        this.recyclerView = recyclerView;
        this.stub = stub;
        this.includedBinding = includedBinding;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout parameters only. Attachment follows the flag and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.main_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static MainDrawerBinding bind(@NonNull View rootView) {
        int id;
        // Leaves the block for the error below as soon as a required view is missing.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null)
                break missingId;

            id = R.id.collapsing_toolbar;
            CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbar == null)
                break missingId;

            id = R.id.stub;
            // The stub must still be in the tree when bind runs. An inflated ViewStub removes
            // itself from its parent, so binding a tree whose stub was already inflated fails here
            // with the stub id.
            ViewStub stub = ViewBindings.findChildViewById(rootView, id);
            if (stub == null)
                break missingId;

            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null)
                break missingId;

            // drawerLayout is the root cast again, so it and getRoot refer to the same view.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.drawerView;
            MaterialDrawerSliderView drawerView = ViewBindings.findChildViewById(rootView, id);
            if (drawerView == null)
                break missingId;

            id = R.id.mini_player;
            Send2TVMiniPlayerView miniPlayer = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayer == null)
                break missingId;

            id = R.id.compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null)
                break missingId;

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null)
                break missingId;

            id = R.id.included;
            // The included layout is looked up as a plain View and turned into a
            // ToolbarBindingBase only after it is found, which makes this the last step before
            // construction.
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null)
                break missingId;

            ToolbarBindingBase includedBinding = ToolbarBindingBase.bind(include);

            return new MainDrawerBinding(
                    (DrawerLayout) rootView,
                    appBar,
                    collapsingToolbar,
                    stub,
                    coordinator,
                    drawerLayout,
                    drawerView,
                    miniPlayer,
                    composeView,
                    recyclerView,
                    includedBinding
            );
        }
        // Runs only after a break, with id naming the view that was not found. For example, it is
        // R.id.mini_player if every view looked up before it was present.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
