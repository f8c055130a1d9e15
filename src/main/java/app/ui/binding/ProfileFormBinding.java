/*
 * Wraps the profile_form layout, whose ScrollView root contains header, body and action
 * ConstraintLayouts, an avatar image, a card, title and description texts, an email input, a
 * profile image, a button layout and a profile selector header. bind finds these eleven children
 * in a fixed order and stops at the first missing one. It passes the root itself as both rootView
 * and scrollView. Only the three-argument inflate is offered, and it hands the inflated tree to
 * bind.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout;
import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.profile.views.ProfileSelectorHeader;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileFormBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final ConstraintLayout bodyLayout;
    @NonNull
    public final ImageView avatarImage;
    /**
     * The same object as the private root returned by getRoot.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final CardView card;
    @NonNull
    public final DecoratorTextView titleText;
    @NonNull
    public final PayTVTextInputLayout emailInput;
    @NonNull
    public final ProfileImageView profileImage;
    @NonNull
    public final ConstraintLayout actionLayout;
    @NonNull
    public final DecoratorTextView descriptionText;
    @NonNull
    public final ButtonLayout actionButton;
    @NonNull
    public final ProfileSelectorHeader profileHeader;

    /**
     * The thirteen arguments are taken by position and several share a type: three
     * ConstraintLayouts, two DecoratorTextViews and two ScrollViews. The header, body and action
     * layouts, and the title and description texts, must therefore be passed in exactly this
     * order.
     */
    private ProfileFormBinding(
            @NonNull ScrollView rootView,
            @NonNull ConstraintLayout headerLayout,
            @NonNull ConstraintLayout bodyLayout,
            @NonNull ImageView avatarImage,
            @NonNull ScrollView scrollView,
            @NonNull CardView card,
            @NonNull DecoratorTextView titleText,
            @NonNull PayTVTextInputLayout emailInput,
            @NonNull ProfileImageView profileImage,
            @NonNull ConstraintLayout actionLayout,
            @NonNull DecoratorTextView descriptionText,
            @NonNull ButtonLayout actionButton,
            @NonNull ProfileSelectorHeader profileHeader
    ) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.avatarImage = avatarImage;
        this.scrollView = scrollView;
        this.card = card;
        this.titleText = titleText;
        this.emailInput = emailInput;
        this.profileImage = profileImage;
        this.actionLayout = actionLayout;
        this.descriptionText = descriptionText;
        this.actionButton = actionButton;
        this.profileHeader = profileHeader;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching gives the root the parent's layout
        // parameters. The flag then decides whether to add the root, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.profile_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressLint("ResourceType")
    public static ProfileFormBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so the single throw after the block names the first
        // missing view. If card is absent, the message carries the card resource name.
        int id;
        // Leaves the block for the error below as soon as a required view is missing.
        missingId: {
            id = R.id.header_layout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null)
                break missingId;

            id = R.id.body_layout;
            ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null)
                break missingId;

            id = R.id.avatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null)
                break missingId;

            // The cast sits between lookups, so a root that is not a ScrollView throws
            // ClassCastException after the first three children are found but before card is
            // checked.
            ScrollView scrollView = (ScrollView) rootView;

            id = R.id.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null)
                break missingId;

            id = R.id.titleText;
            DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null)
                break missingId;

            id = R.id.emailInput;
            PayTVTextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null)
                break missingId;

            id = R.id.profileImage;
            ProfileImageView profileImage = ViewBindings.findChildViewById(rootView, id);
            if (profileImage == null)
                break missingId;

            id = R.id.action_layout;
            ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null)
                break missingId;

            id = R.id.descriptionText;
            DecoratorTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null)
                break missingId;

            id = R.id.actionButton;
            ButtonLayout actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null)
                break missingId;

            // The header is looked up by the profileSelectorHeader id, the same id
            // ProfileSelectorBinding uses for its header.
            id = R.id.profileSelectorHeader;
            ProfileSelectorHeader profileHeader = ViewBindings.findChildViewById(rootView, id);
            if (profileHeader == null)
                break missingId;

            // scrollView is passed twice, once as the private root and once as the public field.
            return new ProfileFormBinding(
                    scrollView,
                    headerLayout,
                    bodyLayout,
                    avatarImage,
                    scrollView,
                    card,
                    titleText,
                    emailInput,
                    profileImage,
                    actionLayout,
                    descriptionText,
                    actionButton,
                    profileHeader
            );
        }
        // Reachable only by a break. getResourceName turns the numeric id into its
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
