/*
 * Gives typed access to the eighteen views of a program item: images, icons, text, guidelines, a
 * progress bar, a divider and an included image-only layout. inflate adds the layout's views
 * directly into the given parent and binds against that parent, so the parent is the binding's
 * root. bind resolves each view by id in a fixed order and wraps the included layout in its own
 * ImageOnlyBinding. It throws on the first view it cannot find, so no binding is ever built from a
 * partial set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;

import com.melvero.mca.go.common.widgets.CommercializationIconView;
import com.melvero.mca.go.common.widgets.images.networkimages.LogoImageView;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.progressbar.ProgramProgressBar;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class ProgramItemBinding implements ViewBinding {

    /**
     * The view given to bind; after inflate it is the caller's parent rather than a view of the
     * item layout.
     */
    @NonNull
    private final View root;

    @NonNull
    public final AppCompatImageView posterImage;

    @NonNull
    public final AppCompatImageView liveBadge;

    @NonNull
    public final AppCompatImageView favoriteIcon;

    @NonNull
    public final CommercializationIconView commercializationIcon;

    @NonNull
    public final DecoratorTextView titleText;

    @NonNull
    public final AppCompatImageView rightIcon;

    /**
     * The three guidelines are required like any other view, so a layout without them also fails
     * bind.
     */
    @NonNull
    public final Guideline guidelineStart;

    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final Guideline guidelineEnd;

    @NonNull
    public final CoverImageView coverImage;

    @NonNull
    public final LogoImageView logoImage;

    @NonNull
    public final AppCompatImageView thumbnailIcon;

    @NonNull
    public final CoverImageView backgroundCover;

    @NonNull
    public final AppCompatImageView overlayIcon;

    @NonNull
    public final ProgramProgressBar progressBar;

    /**
     * Declared as a plain View, so any view type carrying this id is accepted.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final DecoratorTextView subtitleText;

    /**
     * A nested binding for the included layout, created from the view found under
     * R.id.includedItem.
     */
    @NonNull
    public final ImageOnlyBinding includedItem;

    /**
     * Only stores references; every lookup and check happens in bind, the only caller of this
     * private constructor.
     */
    private ProgramItemBinding(@NonNull View root, @NonNull AppCompatImageView posterImage, @NonNull AppCompatImageView liveBadge, @NonNull AppCompatImageView favoriteIcon, @NonNull CommercializationIconView commercializationIcon, @NonNull DecoratorTextView titleText, @NonNull AppCompatImageView rightIcon, @NonNull Guideline guidelineStart, @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineEnd, @NonNull CoverImageView coverImage, @NonNull LogoImageView logoImage, @NonNull AppCompatImageView thumbnailIcon, @NonNull CoverImageView backgroundCover, @NonNull AppCompatImageView overlayIcon, @NonNull ProgramProgressBar progressBar, @NonNull View divider, @NonNull DecoratorTextView subtitleText, @NonNull ImageOnlyBinding includedItem) {
        this.root = root;
        this.posterImage = posterImage;
        this.liveBadge = liveBadge;
        this.favoriteIcon = favoriteIcon;
        this.commercializationIcon = commercializationIcon;
        this.titleText = titleText;
        this.rightIcon = rightIcon;
        this.guidelineStart = guidelineStart;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.coverImage = coverImage;
        this.logoImage = logoImage;
        this.thumbnailIcon = thumbnailIcon;
        this.backgroundCover = backgroundCover;
        this.overlayIcon = overlayIcon;
        this.progressBar = progressBar;
        this.divider = divider;
        this.subtitleText = subtitleText;
        this.includedItem = includedItem;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ProgramItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The explicit check makes a null parent fail here with the message "parent" before the
        // inflater is used.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the item's views to parent, which is why bind receives
        // parent rather than the inflater's return value.
        inflater.inflate(R.layout.program_item, parent);
        return bind(parent);
    }

    @NonNull
    public static ProgramItemBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, and it is what the error message
        // reports if the chain falls through.
        int id;
        id = R.id.posterImage;
        // A null result ends the chain at once and skips every later lookup. A view with the right
        // id but another type fails with ClassCastException at the assignment, not with the
        // missing-view message.
        AppCompatImageView posterImage = ViewBindings.findChildViewById(rootView, id);
        if (posterImage != null) {
            id = R.id.liveBadge;
            AppCompatImageView liveBadge = ViewBindings.findChildViewById(rootView, id);
            if (liveBadge != null) {
                id = R.id.favoriteIcon;
                AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
                if (favoriteIcon != null) {
                    id = R.id.commercializationIcon;
                    CommercializationIconView commercializationIcon = ViewBindings.findChildViewById(rootView, id);
                    if (commercializationIcon != null) {
                        id = R.id.titleText;
                        DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = R.id.rightIcon;
                            AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
                            if (rightIcon != null) {
                                id = R.id.guidelineStart;
                                Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
                                if (guidelineStart != null) {
                                    id = R.id.guidelineCenter;
                                    Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
                                    if (guidelineCenter != null) {
                                        id = R.id.guidelineEnd;
                                        Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
                                        if (guidelineEnd != null) {
                                            id = R.id.coverImage;
                                            // coverImage and backgroundCover share the
                                            // CoverImageView type but are separate required ids.
                                            CoverImageView coverImage = ViewBindings.findChildViewById(rootView, id);
                                            if (coverImage != null) {
                                                id = R.id.logoImage;
                                                LogoImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                                                if (logoImage != null) {
                                                    id = R.id.thumbnailIcon;
                                                    AppCompatImageView thumbnailIcon = ViewBindings.findChildViewById(rootView, id);
                                                    if (thumbnailIcon != null) {
                                                        id = R.id.backgroundCover;
                                                        CoverImageView backgroundCover = ViewBindings.findChildViewById(rootView, id);
                                                        if (backgroundCover != null) {
                                                            id = R.id.overlayIcon;
                                                            AppCompatImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
                                                            if (overlayIcon != null) {
                                                                id = R.id.progressBar;
                                                                // Example: if progressBar is absent, the fourteen
                                                                // earlier lookups succeed, id is left at
                                                                // R.id.progressBar, and the exception after the
                                                                // chain names that resource.
                                                                ProgramProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                                                                if (progressBar != null) {
                                                                    id = R.id.divider;
                                                                    View divider = ViewBindings.findChildViewById(rootView, id);
                                                                    if (divider != null) {
                                                                        id = R.id.subtitleText;
                                                                        DecoratorTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                                        if (subtitleText != null) {
                                                                            id = R.id.includedItem;
                                                                            // The include is found as a plain View; its inner
                                                                            // views are resolved by ImageOnlyBinding.bind, not
                                                                            // by this chain.
                                                                            View includedView = ViewBindings.findChildViewById(rootView, id);
                                                                            if (includedView != null) {
                                                                                // If ImageOnlyBinding.bind throws, that exception
                                                                                // propagates and no ProgramItemBinding is created.
                                                                                ImageOnlyBinding includedItem = ImageOnlyBinding.bind(includedView);
                                                                                // Reached only when all eighteen lookups returned
                                                                                // non-null, so every @NonNull field is filled.
                                                                                return new ProgramItemBinding(rootView, posterImage, liveBadge, favoriteIcon, commercializationIcon, titleText, rightIcon, guidelineStart, guidelineCenter, guidelineEnd, coverImage, logoImage, thumbnailIcon, backgroundCover, overlayIcon, progressBar, divider, subtitleText, includedItem);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name, so the message names the
        // view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
