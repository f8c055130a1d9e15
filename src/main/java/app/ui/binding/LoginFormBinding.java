/*
 * Binds the login_form layout, whose root must be a ConstraintLayout, to eight child views. These
 * are a submit button, two text input layouts with their edit texts, a guideline and two text
 * views. inflate creates the tree, and bind looks up each child by id in a fixed order, so a
 * binding exists only when all eight are present. At the first missing child, bind throws a
 * NullPointerException naming that id and searches no further.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class LoginFormBinding implements ViewBinding {
    @NonNull
    public final ButtonLayout submitButton;

    @NonNull
    public final LoginTextInputLayout usernameLayout;

    @NonNull
    public final LoginTextInputLayout passwordLayout;

    @NonNull
    public final NovumInputEditText usernameInput;

    @NonNull
    public final NovumInputEditText passwordInput;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final DecoratorTextView forgotPasswordText;

    @NonNull
    public final DecoratorTextView registerText;

    /**
     * Private, so objects come only from bind. Three pairs share a type: the two input layouts,
     * the two edit texts and the two text views. Their argument order must match the call in bind,
     * or views are silently swapped.
     */
    private LoginFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull ButtonLayout submitButton,
            @NonNull LoginTextInputLayout usernameLayout,
            @NonNull LoginTextInputLayout passwordLayout,
            @NonNull NovumInputEditText usernameInput,
            @NonNull NovumInputEditText passwordInput,
            @NonNull Guideline guideline,
            @NonNull DecoratorTextView forgotPasswordText,
            @NonNull DecoratorTextView registerText) {
        this.rootLayout = rootView;
        this.submitButton = submitButton;
        this.usernameLayout = usernameLayout;
        this.passwordLayout = passwordLayout;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.guideline = guideline;
        this.forgotPasswordText = forgotPasswordText;
        this.registerText = registerText;
    }

    /**
     * No public field refers to the root; it is reachable only through getRoot.
     */
    private final ConstraintLayout rootLayout;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so LayoutInflater can still build layout params from
     * parent, then attaches the root by hand when attachToParent is true. parent may be null only
     * when attachToParent is false.
     */
    @NonNull
    public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.login_form, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginFormBinding bind(@NonNull View rootView) {
        // Holds the id being searched, so after a break it names the view that was not found.
        int id;
        // Every null lookup breaks to the failure path; the return at the end of the block is
        // reached only when all eight views are found.
        missingId:
        {
            id = R.id.submit_button;
            ButtonLayout submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.username_layout;
            LoginTextInputLayout usernameLayout = ViewBindings.findChildViewById(rootView, id);
            if (usernameLayout == null) {
                break missingId;
            }

            id = R.id.login_form_password_layout;
            LoginTextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            // The edit texts are looked up from the root like every other view, not from within
            // their input layouts.
            id = R.id.username_input;
            NovumInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }

            id = R.id.login_form_password_input;
            NovumInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }

            // A Guideline is a ConstraintLayout helper view. It is required here like the visible
            // views, so a layout without it fails to bind.
            id = R.id.login_form_guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.forgot_password_text;
            DecoratorTextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordText == null) {
                break missingId;
            }

            id = R.id.register_text;
            DecoratorTextView registerText = ViewBindings.findChildViewById(rootView, id);
            if (registerText == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout. A root of another type throws ClassCastException
            // only after all eight lookups have passed.
            return new LoginFormBinding((ConstraintLayout) rootView, submitButton, usernameLayout,
                    passwordLayout, usernameInput, passwordInput, guideline, forgotPasswordText,
                    registerText);
        }
        // Example: if the username input is found but login_form_password_input is not, id equals
        // that id here and the message carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
