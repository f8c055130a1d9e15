/*
 * Binds a radio_option_2 layout whose ConstraintLayout root contains one required AppCompat radio
 * button; inflate builds the layout and calls bind, which fails if the button is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.melvero.mca.go.R;

/**
 * Programmatically defined ViewBinding implementation.
 */
public final class RadioOptionBinding2 implements ViewBinding {
    
    private final ConstraintLayout root;

    public final androidx.appcompat.widget.AppCompatRadioButton radioButton;
    
    private RadioOptionBinding2(ConstraintLayout root,
            androidx.appcompat.widget.AppCompatRadioButton radioButton) {
        this.root = root;
        this.radioButton = radioButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates unattached so parent only shapes the root's layout parameters, then attaches by
     * addView when asked; that call needs a non-null parent.
     */
    @NonNull
    public static RadioOptionBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.radio_option_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RadioOptionBinding2 bind(@NonNull View rootView) {
        
        int id;
        // A null radio button breaks to the throw, so no binding is returned without it; the root
        // cast after the lookup throws ClassCastException for a root that is not a
        // ConstraintLayout.
        missingId: {
                id = R.id.option_radio;
                androidx.appcompat.widget.AppCompatRadioButton radioButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (radioButton == null) break missingId;

            return new RadioOptionBinding2((ConstraintLayout) rootView, radioButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
