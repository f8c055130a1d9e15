/*
 * Binds the search_field layout by inflating it straight into a parent supplied by the caller, so
 * that parent, not a newly created view, becomes the binding's root. bind then only has to find
 * the TextInputEditText with id input below that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melvero.mca.go.R;

public final class SearchFieldBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextInputEditText input;

    private SearchFieldBinding(@NonNull View rootView, @NonNull TextInputEditText input) {
        this.rootView = rootView;
        this.input = input;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The annotation does not stop a null argument at run time. This check fails with the
        // message parent before inflation is attempted.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent. Its return value is not
        // used, and binding is done against parent instead.
        inflater.inflate(R.layout.search_field, parent);
        // Because bind receives parent, getRoot returns the caller's container rather than a view
        // created by this call.
        return bind(parent);
    }

    @NonNull
    public static SearchFieldBinding bind(@NonNull View rootView) {
        // Only one id is checked, so the error path sits inline.
        int id = R.id.input;
        TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
        if (input == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new SearchFieldBinding(rootView, input);
    }
}
