/*
 * Binds the card_item layout: a card, a ProfileImageView avatar, a title and an icon inside a
 * ConstraintLayout root. inflate creates the view tree detached, adds it to parent only when
 * asked, and passes the root to bind. bind checks the four ids in field order. It either returns a
 * holder with every view set or throws a NullPointerException naming the first missing id. The
 * holder's fields are final, so its references never change after binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.networkimages.ProfileImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final ProfileImageView avatar;

    @NonNull
    public final DecoratorTextView title;

    @NonNull
    public final AppCompatImageView icon;

    private CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView card,
            @NonNull ProfileImageView avatar, @NonNull DecoratorTextView title, @NonNull AppCompatImageView icon) {
        this.rootView = rootView;
        this.card = card;
        this.avatar = avatar;
        this.title = title;
        this.icon = icon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The attach flag is fixed at false and attaching is handled just below. If attachToParent
        // is true while parent is null, the call fails at addView.
        View root = inflater.inflate(R.layout.card_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to one shared error path instead of
        // repeating the throw four times.
        missingId: {
            id = R.id.card_item_card;
            // Lookups go through the children of rootView. A view whose id sits on rootView itself
            // would not be found.
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = R.id.card_item_avatar;
            ProfileImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.card_item_title;
            DecoratorTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.card_item_icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root is cast only after all four children are found. A root that is not a
            // ConstraintLayout raises ClassCastException at this point.
            return new CardItemBinding((ConstraintLayout) rootView, card, avatar, title, icon);
        }
        // id still holds the id of the failed lookup. For example, a missing title yields a
        // message naming card_item_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
