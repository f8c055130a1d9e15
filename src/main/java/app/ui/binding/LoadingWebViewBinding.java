/*
 * Binds the loading_web_view layout, whose root must be a ConstraintLayout, to a loading view, a
 * login web view and the root itself. inflate passes the inflated root to bind. bind looks up the
 * two children by id and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView;
import com.melvero.mca.go.R;

/**
 * 用于加载包含 LoadingView 和 LoginOidcWebView 的布局
 **/

public final class LoadingWebViewBinding implements ViewBinding {

    @NonNull
    public final LoadingView loadingView;

    /**
     * Not looked up by id: bind passes the root here, so this is the same object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final LoginOidcWebView webView;

    private LoadingWebViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull LoadingView loadingView,
            @NonNull ConstraintLayout contentLayout,
            @NonNull LoginOidcWebView webView) {
        this.rootLayout = rootView;
        this.loadingView = loadingView;
        this.contentLayout = contentLayout;
        this.webView = webView;
    }

    private final ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates unattached so parent only supplies layout params. It adds the root only when
     * attachToParent is true, which requires a non-null parent.
     */
    @NonNull
    public static LoadingWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading_web_view,
                parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingWebViewBinding bind(@NonNull View rootView) {
        // Set before each lookup so the failure path can name the view that was missing.
        int id;
        missingId:
        {
            id = R.id.loading_view_2;
            LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.loading_web_view_web_view;
            LoginOidcWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // rootView is cast twice, for the root and for contentLayout. A root that is not a
            // ConstraintLayout throws ClassCastException here, after both lookups succeed.
            LoadingWebViewBinding finalBinding = new LoadingWebViewBinding(
                    (ConstraintLayout) rootView, loadingView, (ConstraintLayout) rootView,
                    webView);
            return finalBinding;
        }
        // Reached only through a break. If the loading view is missing, the web view is never
        // searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
