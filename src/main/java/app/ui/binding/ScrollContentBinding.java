/*
 * Binds the scroll content layout, whose root must be a NestedScrollView, to twenty typed fields.
 * inflate inflates without attaching, adds the result to viewGroup only when attachToRoot is true,
 * and hands the inflated root to bind. bind fetches every view by id and checks twelve of them,
 * one after another, as required. The other eight are stored as they are and may be null. When a
 * required view is missing, its id is reported in a NullPointerException and no binding is
 * created.
 */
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
import com.melvero.mca.go.R;

public final class ScrollContentBinding implements ViewBinding {
    /**
     * The same object as the view given to bind, cast to NestedScrollView. A root of another type
     * fails with ClassCastException in bind.
     */
    private final NestedScrollView root;

    /**
     * guidelineStart, guidelineCenter, guidelineTop, guidelineBottom, guidelineInner,
     * guidelineOuter, spacer and overlay may be null because bind never checks them. Every other
     * view field is non-null once a binding exists.
     */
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

    /**
     * The parameters come in a different order from the field declarations. bind passes its
     * arguments in this parameter order, so reordering either side means changing the other to
     * match.
     */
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
     * viewGroup may be null only when attachToRoot is false, since addView is called on it when
     * attachToRoot is true.
     */
    public static ScrollContentBinding inflate(LayoutInflater inflater,
                                               ViewGroup viewGroup, boolean attachToRoot) {
        // Passing viewGroup with attach set to false lets the inflater build layout params for the
        // parent without adding the view, so the attach step below stays under this method's
        // control.
        View root = inflater.inflate(R.layout.scroll_content, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        // bind gets the inflated NestedScrollView, not viewGroup, so the lookups search inside the
        // new layout even when it was attached.
        return bind(root);
    }

    /**
     * view must be the NestedScrollView root of R.layout.scroll_content. It is cast only after
     * every required view has been found.
     */
    public static ScrollContentBinding bind(View view) {
        // Views fetched without a null check may be absent from the layout.
        Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(view, R.id.top_guideline_1);
        // id holds the id of the next required view to be checked, starting with end_guideline_1.
        // When a check fails, control falls out of the nested ifs with that id still set.
        int id = R.id.end_guideline_1;
        Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(view, R.id.end_guideline_1);
        if (guidelineEnd != null) {
            // Like guidelineStart above, these five lookups are not null-checked, so a missing
            // guideline leaves its field null.
            Guideline guidelineCenter = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_center);
            Guideline guidelineTop = (Guideline) ViewBindings.findChildViewById(view, R.id.scroll_content_guideline_top);
            Guideline guidelineBottom = (Guideline) ViewBindings.findChildViewById(view, R.id.scroll_content_guideline_bottom);
            Guideline guidelineInner = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline_inner);
            Guideline guidelineOuter = (Guideline) ViewBindings.findChildViewById(view, R.id.start_guideline_1);
            // id is updated before each required lookup, never after, which keeps it pointing at
            // the view whose check is about to run.
            id = R.id.scroll_content_action_buttons;
            ButtonLayout actionButtons = (ButtonLayout) ViewBindings.findChildViewById(view, R.id.scroll_content_action_buttons);
            if (actionButtons != null) {
                // Example: if actionButtons is found but no view has the id thumbnail_image, id is
                // set here and the check below fails. The exception then names thumbnail_image.
                id = R.id.thumbnail_image;
                AppCompatImageView thumbnailImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.thumbnail_image);
                if (thumbnailImage != null) {
                    id = R.id.scroll_content_title_text;
                    DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(view, R.id.scroll_content_title_text);
                    if (titleText != null) {
                        id = R.id.scroll_content_subtitle_text;
                        DecoratorTextView subtitleText = (DecoratorTextView) ViewBindings.findChildViewById(view, R.id.scroll_content_subtitle_text);
                        if (subtitleText != null) {
                            id = R.id.scroll_content_divider;
                            View divider = ViewBindings.findChildViewById(view, R.id.scroll_content_divider);
                            if (divider != null) {
                                // spacer is optional and is fetched before id moves on, so a
                                // missing spacer neither throws nor changes which id would be
                                // reported.
                                View spacer = ViewBindings.findChildViewById(view, R.id.scroll_content_spacer);
                                id = R.id.scroll_content_poster_image;
                                AppCompatImageView posterImage = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.scroll_content_poster_image);
                                if (posterImage != null) {
                                    id = R.id.scroll_content_description_text;
                                    DecoratorTextView descriptionText = (DecoratorTextView) ViewBindings.findChildViewById(view, R.id.scroll_content_description_text);
                                    if (descriptionText != null) {
                                        id = R.id.item_list;
                                        RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, R.id.item_list);
                                        if (itemList != null) {
                                            id = R.id.scroll_content_rating_text;
                                            DecoratorTextView ratingText = (DecoratorTextView) ViewBindings.findChildViewById(view, R.id.scroll_content_rating_text);
                                            if (ratingText != null) {
                                                id = R.id.scroll_content_duration_text;
                                                DecoratorTextView durationText = (DecoratorTextView) ViewBindings.findChildViewById(view,
                                                        R.id.scroll_content_duration_text);
                                                if (durationText != null) {
                                                    id = R.id.scroll_content_badge_image;
                                                    AppCompatImageView badgeImage = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                                            R.id.scroll_content_badge_image);
                                                    if (badgeImage != null) {
                                                        // overlay is fetched only after every required view
                                                        // is confirmed and, like spacer, is passed on even
                                                        // if null.
                                                        View overlay = ViewBindings.findChildViewById(view, R.id.scroll_content_overlay);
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

        // Reached only when some required lookup returned null. getResourceName converts the int
        // id into its full resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }
}
