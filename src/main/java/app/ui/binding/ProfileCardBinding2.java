/*
 * Binds the profile_card_2 layout: a background image, an icon image, a card, a ProfileImageView
 * avatar and a title inside a ConstraintLayout root. inflate builds the tree detached, adds it to
 * parent only when asked, and passes the root to bind. bind resolves the five ids in field order.
 * Three ids carry the profile_card_2 prefix, while the avatar and title are found under
 * image_view_3 and text_view_1, so renaming those ids in the layout must be matched here. A
 * NullPointerException names the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class ProfileCardBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final CardView card;

    @NonNull
    public final ProfileImageView avatar;

    @NonNull
    public final DecoratorTextView title;

    private ProfileCardBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
            @NonNull ImageView iconImage, @NonNull CardView card, @NonNull ProfileImageView avatar,
            @NonNull DecoratorTextView title) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.iconImage = iconImage;
        this.card = card;
        this.avatar = avatar;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileCardBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is decided after inflation. With attachToParent true, a null parent fails at
        // addView.
        View root = inflater.inflate(R.layout.profile_card_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileCardBinding2 bind(@NonNull View rootView) {
        int id;
        // The labeled block gathers all five failed lookups into one throw. id records which
        // lookup was running when the break happened.
        missingId: {
            id = R.id.profile_card_2_background_image;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            id = R.id.profile_card_2_icon_image;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.profile_card_2_card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            // These generic ids are searched only below this root, so the same ids used in other
            // layouts do not interfere. Within this root, the first match found in child order is
            // used.
            id = R.id.image_view_3;
            ProfileImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.text_view_1;
            // The title must be a DecoratorTextView; the lookup's generic return type is assigned
            // here without an explicit cast.
            DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast happens only after all children are found and throws ClassCastException for
            // a root of any other type.
            return new ProfileCardBinding2((ConstraintLayout) rootView, backgroundImage, iconImage, card, avatar,
                    title);
        }
        // For example, a missing avatar reports image_view_3 rather than a name containing avatar,
        // because the message uses the resource name, not the field name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
