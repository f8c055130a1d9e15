package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding whose root is a NestedScrollView. bind throws if any required child is missing, while
 * optional children are stored as null.
 */
public final class ScrollContentBinding implements ViewBinding {
    private final NestedScrollView root;

    public final Guideline guidelineBottom;
    public final Guideline guidelineCenter;
    public final Guideline guidelineEnd;
    public final Guideline guidelineInner;
    public final Guideline guidelineOuter;
    public final Guideline guidelineStart;
    public final Guideline guidelineTop;
    public final ButtonLayout actionButtons;
    public final AppCompatImageView badgeImage;
    public final AppCompatImageView posterImage;
    public final AppCompatImageView thumbnailImage;
    public final DecoratorTextView descriptionText;
    public final DecoratorTextView durationText;
    public final DecoratorTextView ratingText;
    public final DecoratorTextView subtitleText;
    public final DecoratorTextView titleText;
    public final RecyclerView itemList;
    public final View divider;
    public final View overlay;
    public final View spacer;

    private ScrollContentBinding(NestedScrollView root,
                                 Guideline guidelineStart, Guideline guidelineEnd,
                                 Guideline guidelineCenter, Guideline guidelineTop,
                                 Guideline guidelineBottom, Guideline guidelineInner,
                                 Guideline guidelineOuter, ButtonLayout actionButtons,
                                 AppCompatImageView thumbnailImage, DecoratorTextView titleText,
                                 DecoratorTextView subtitleText, View divider, View spacer,
                                 AppCompatImageView posterImage, DecoratorTextView descriptionText,
                                 RecyclerView itemList, DecoratorTextView ratingText,
                                 DecoratorTextView durationText, AppCompatImageView badgeImage,
                                 View overlay) {

        this.root = root;
        this.guidelineBottom = guidelineBottom;
        this.guidelineCenter = guidelineCenter;
        this.guidelineEnd = guidelineEnd;
        this.guidelineInner = guidelineInner;
        this.guidelineOuter = guidelineOuter;
        this.guidelineStart = guidelineStart;
        this.guidelineTop = guidelineTop;
        this.actionButtons = actionButtons;
        this.badgeImage = badgeImage;
        this.posterImage = posterImage;
        this.thumbnailImage = thumbnailImage;
        this.descriptionText = descriptionText;
        this.durationText = durationText;
        this.ratingText = ratingText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.itemList = itemList;
        this.divider = divider;
        this.overlay = overlay;
        this.spacer = spacer;
    }

    /**
     * When attachToRoot is true, viewGroup must be non-null or addView throws
     * NullPointerException. The inflation call never attaches, so bind always runs on the inflated
     * view itself.
     */
    public static ScrollContentBinding inflate(LayoutInflater inflater,
                                               ViewGroup viewGroup, boolean attachToRoot) {
        View root = inflater.inflate(2131624015, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Required views are checked in a fixed order and the first null aborts; the exception names
     * only that view's resource. The root must be a NestedScrollView, or the cast at construction
     * throws ClassCastException.
     */
    public static ScrollContentBinding bind(View view) {
        // Views fetched without a null check may be absent from the layout.
        Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(view, 2131427935);
        int id = 2131427936;
        Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(view, 2131427936);
        // guidelineEnd is the first required view. guidelineStart and the five guidelines fetched
        // inside this branch are never checked and may be null.
        if (guidelineEnd != null) {
            Guideline guidelineCenter = (Guideline) ViewBindings.findChildViewById(view, 2131427938);
            Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(view, 2131427939);
            Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(view, 2131427940);
            Guideline guidelineInner = (Guideline) ViewBindings.findChildViewById(view, 2131427941);
            Guideline guidelineOuter = (Guideline) ViewBindings.findChildViewById(view, 2131427970);
            // id must be set before each required lookup, so a failure reports this view and not
            // the one checked before it.
            id = 2131428697;
            ButtonLayout actionButtons = (ButtonLayout) ViewBindings.findChildViewById(view, 2131428697);
            if (actionButtons != null) {
                id = 2131428700;
                AppCompatImageView thumbnailImage = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131428700);
                if (thumbnailImage != null) {
                    id = 2131428701;
                    DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(view, 2131428701);
                    if (titleText != null) {
                        id = 2131428702;
                        DecoratorTextView subtitleText = (DecoratorTextView) ViewBindings.findChildViewById(view, 2131428702);
                        if (subtitleText != null) {
                            id = 2131428703;
                            View divider = ViewBindings.findChildViewById(view, 2131428703);
                            if (divider != null) {
                                // spacer is optional: it is fetched before id moves on and is
                                // never null-checked.
                                View spacer = ViewBindings.findChildViewById(view, 2131428704);
                                id = 2131428705;
                                AppCompatImageView posterImage = (AppCompatImageView) ViewBindings.findChildViewById(view, 2131428705);
                                if (posterImage != null) {
                                    id = 2131428706;
                                    DecoratorTextView descriptionText = (DecoratorTextView) ViewBindings.findChildViewById(view, 2131428706);
                                    if (descriptionText != null) {
                                        id = 2131428710;
                                        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, 2131428710);
                                        if (itemList != null) {
                                            id = 2131428712;
                                            DecoratorTextView ratingText = (DecoratorTextView) ViewBindings.findChildViewById(view, 2131428712);
                                            if (ratingText != null) {
                                                id = 2131428713;
                                                DecoratorTextView durationText = (DecoratorTextView) ViewBindings.findChildViewById(view,
                                                        2131428713);
                                                if (durationText != null) {
                                                    id = 2131428714;
                                                    AppCompatImageView badgeImage = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                            2131428714);
                                                    if (badgeImage != null) {
                                                        // overlay is optional too. Every required view is
                                                        // already known to be non-null here.
                                                        View overlay = ViewBindings.findChildViewById(view, 2131428715);
                                                        return new ScrollContentBinding((NestedScrollView) view,
                                                                guidelineStart, guidelineEnd,
                                                                guidelineCenter, guidelineTop,
                                                                guidelineBottom, guidelineInner,
                                                                guidelineOuter, actionButtons,
                                                                thumbnailImage, titleText,
                                                                subtitleText, divider,
                                                                spacer, posterImage,
                                                                descriptionText, itemList,
                                                                ratingText, durationText,
                                                                badgeImage, overlay);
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

        // Reached only when a required lookup returned null, so id names that view's resource.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
