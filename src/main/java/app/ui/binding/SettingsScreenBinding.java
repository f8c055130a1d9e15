/*
 * Builds and binds a settings screen rooted at a NestedScrollView, exposing typed references to a
 * RecyclerView, a ButtonLayout, four DecoratorPreferenceTextView preferences, a SwitchCompat
 * toggle and a footer. The one-argument inflate forwards to the three-argument form with no
 * parent, which inflates R.layout.settings_screen, optionally attaches it and then calls bind.
 * bind resolves the eight children by id in declaration order inside a labeled block, so the first
 * id that cannot be found is the one named in the NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorPreferenceTextView;

public final class SettingsScreenBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView root;

    /**
     * Found under R.id.settingsList, not R.id.list.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ButtonLayout button;

    @NonNull
    public final DecoratorPreferenceTextView preferenceOne;

    @NonNull
    public final DecoratorPreferenceTextView preferenceTwo;

    @NonNull
    public final DecoratorPreferenceTextView preferenceThree;

    @NonNull
    public final DecoratorPreferenceTextView preferenceFour;

    @NonNull
    public final SwitchCompat toggle;

    @NonNull
    public final DecoratorPreferenceTextView footer;

    private SettingsScreenBinding(@NonNull NestedScrollView root, @NonNull RecyclerView list,
                                  @NonNull ButtonLayout button,
                                  @NonNull DecoratorPreferenceTextView preferenceOne,
                                  @NonNull DecoratorPreferenceTextView preferenceTwo,
                                  @NonNull DecoratorPreferenceTextView preferenceThree,
                                  @NonNull DecoratorPreferenceTextView preferenceFour,
                                  @NonNull SwitchCompat toggle,
                                  @NonNull DecoratorPreferenceTextView footer) {
        this.root = root;
        this.list = list;
        this.button = button;
        this.preferenceOne = preferenceOne;
        this.preferenceTwo = preferenceTwo;
        this.preferenceThree = preferenceThree;
        this.preferenceFour = preferenceFour;
        this.toggle = toggle;
        this.footer = footer;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflated root gets no layout params from a parent, and
        // attachToParent must stay false because there is nothing to add the view to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the view afterwards keeps the returned
        // view equal to the layout root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.settings_screen, parent, false);
        // parent is @Nullable, but this branch calls addView on it, so a caller that passes
        // attachToParent true must also pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsScreenBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be named in the exception.
        int id;
        // Lookups run from settingsList through footer; for example, if preferenceThree is absent,
        // id is left at R.id.preferenceThree and toggle and footer are never searched.
        missingId: {
            id = R.id.settingsList;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.button;
            ButtonLayout button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.preferenceOne;
            DecoratorPreferenceTextView preferenceOne = ViewBindings.findChildViewById(rootView, id);
            if (preferenceOne == null) {
                break missingId;
            }

            id = R.id.preferenceTwo;
            DecoratorPreferenceTextView preferenceTwo = ViewBindings.findChildViewById(rootView, id);
            if (preferenceTwo == null) {
                break missingId;
            }

            id = R.id.preferenceThree;
            DecoratorPreferenceTextView preferenceThree = ViewBindings.findChildViewById(rootView, id);
            if (preferenceThree == null) {
                break missingId;
            }

            id = R.id.preferenceFour;
            DecoratorPreferenceTextView preferenceFour = ViewBindings.findChildViewById(rootView, id);
            if (preferenceFour == null) {
                break missingId;
            }

            id = R.id.toggle;
            // The type comes from the generic return of findChildViewById, so a view with this id
            // of another class throws ClassCastException at this assignment.
            SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = R.id.footer;
            DecoratorPreferenceTextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The root cast happens only after all eight children are found; a root that is not a
            // NestedScrollView then throws ClassCastException.
            return new SettingsScreenBinding((NestedScrollView) rootView, list, button,
                    preferenceOne, preferenceTwo, preferenceThree, preferenceFour, toggle, footer);
        }
        // getResourceName turns the numeric id into its package-qualified name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
