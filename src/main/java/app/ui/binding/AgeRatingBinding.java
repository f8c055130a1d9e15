/*
 * Gives typed access to the views of the age_rating_panel layout, whose root must be a
 * LinearLayout. inflate builds the view tree and hands its root to bind. bind looks up twenty-four
 * child views by resource id in a fixed order and stores them, with the root, in final fields. If
 * any lookup returns null, bind stops there and throws a NullPointerException naming that id, so a
 * binding object exists only when every field is filled. The fields are set once in the private
 * constructor and cannot change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.layouts.AgeRatingDescriptorsLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

/**
 * Implementing ViewBinding requires only getRoot; everything else is reached through the public
 * final fields, one per bound view.
 */
public final class AgeRatingBinding implements ViewBinding {
    @NonNull
    public final RecyclerView descriptorList;

    @NonNull
    public final LinearLayout descriptorContainer;

    @NonNull
    public final AgeRatingDescriptorsLayout descriptorsLayout;

    @NonNull
    public final DecoratorTextView titleText;

    @NonNull
    public final LinearLayout ratingRow;

    @NonNull
    public final LinearLayout ratingContent;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final RecyclerView secondaryList;

    @NonNull
    public final DecoratorTextView summaryText;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final RecyclerView thumbnailList;

    @NonNull
    public final DecoratorTextView footerText;

    @NonNull
    public final RecyclerView tagList;

    @NonNull
    public final LinearLayout tagContainer;

    @NonNull
    public final RecyclerView castList;

    @NonNull
    public final LinearLayout creditsLayout;

    /**
     * Not found by id: bind fills this with the root view itself, so it is the same LinearLayout
     * that getRoot returns.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final DecoratorTextView durationText;

    @NonNull
    public final DecoratorTextView genreText;

    @NonNull
    public final DecoratorTextView yearText;

    @NonNull
    public final DecoratorTextView ratingText;

    @NonNull
    public final LinearLayout infoLayout;

    /**
     * The panel's Jetpack Compose host; bind only locates it and sets no content on it.
     */
    @NonNull
    public final ComposeView composeView;

    /**
     * Private, so instances come only from bind, after every view has passed its null check. Many
     * parameters share a type, such as the RecyclerViews, LinearLayouts and DecoratorTextViews.
     * Swapping two in the call at the end of bind would still compile but would wire the wrong
     * view to a field.
     */
    private AgeRatingBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView descriptorList,
            @NonNull LinearLayout descriptorContainer,
            @NonNull AgeRatingDescriptorsLayout descriptorsLayout,
            @NonNull DecoratorTextView titleText,
            @NonNull LinearLayout ratingRow,
            @NonNull LinearLayout ratingContent,
            @NonNull RecyclerView contentList,
            @NonNull RecyclerView secondaryList,
            @NonNull DecoratorTextView summaryText,
            @NonNull LinearLayout footerLayout,
            @NonNull LinearLayout actionLayout,
            @NonNull LinearLayout headerLayout,
            @NonNull RecyclerView thumbnailList,
            @NonNull DecoratorTextView footerText,
            @NonNull RecyclerView tagList,
            @NonNull LinearLayout tagContainer,
            @NonNull RecyclerView castList,
            @NonNull LinearLayout creditsLayout,
            @NonNull LinearLayout bottomLayout,
            @NonNull DecoratorTextView durationText,
            @NonNull DecoratorTextView genreText,
            @NonNull DecoratorTextView yearText,
            @NonNull DecoratorTextView ratingText,
            @NonNull LinearLayout infoLayout,
            @NonNull ComposeView composeView) {
        this.rootLayout = rootView;
        this.descriptorList = descriptorList;
        this.descriptorContainer = descriptorContainer;
        this.descriptorsLayout = descriptorsLayout;
        this.titleText = titleText;
        this.ratingRow = ratingRow;
        this.ratingContent = ratingContent;
        this.contentList = contentList;
        this.secondaryList = secondaryList;
        this.summaryText = summaryText;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.headerLayout = headerLayout;
        this.thumbnailList = thumbnailList;
        this.footerText = footerText;
        this.tagList = tagList;
        this.tagContainer = tagContainer;
        this.castList = castList;
        this.creditsLayout = creditsLayout;
        this.bottomLayout = bottomLayout;
        this.durationText = durationText;
        this.genreText = genreText;
        this.yearText = yearText;
        this.ratingText = ratingText;
        this.infoLayout = infoLayout;
        this.composeView = composeView;
    }

    /**
     * Backs getRoot; it holds the same object as bottomLayout.
     */
    private final LinearLayout rootLayout;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so LayoutInflater still uses parent to build the root's
     * layout params. It then adds the view by hand only when attachToParent is true, and binds and
     * returns the root either way.
     */
    @NonNull
    public static AgeRatingBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.age_rating_panel, parent,
                false);
        if (attachToParent) {
            // addView appends the root as the parent's last child.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree that holds these ids, including one inflated elsewhere. rootView must
     * be a LinearLayout, or the casts below throw ClassCastException.
     */
    @NonNull
    public static AgeRatingBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // Labeled block: each failed lookup breaks out to the error path below, and only a
        // complete set of views reaches the return inside it.
        missingId:
        {
            id = R.id.descriptor_list;
            // findChildViewById is generic, so if the view with this id is of another class, the
            // assignment throws ClassCastException rather than returning null.
            RecyclerView descriptorList = ViewBindings.findChildViewById(rootView, id);
            if (descriptorList == null) {
                break missingId;
            }

            id = R.id.descriptor_container;
            LinearLayout descriptorContainer = ViewBindings.findChildViewById(rootView, id);
            if (descriptorContainer == null) {
                // Example: if descriptor_list is found but descriptor_container is not, the break
                // here leaves id equal to R.id.descriptor_container. The exception then names that
                // id, and no later view is searched.
                break missingId;
            }

            id = R.id.descriptors_layout;
            AgeRatingDescriptorsLayout descriptorsLayout = ViewBindings.findChildViewById(rootView, id);
            if (descriptorsLayout == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_title_text;
            DecoratorTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.rating_row;
            LinearLayout ratingRow = ViewBindings.findChildViewById(rootView, id);
            if (ratingRow == null) {
                break missingId;
            }

            id = R.id.rating_content;
            LinearLayout ratingContent = ViewBindings.findChildViewById(rootView, id);
            if (ratingContent == null) {
                break missingId;
            }

            id = R.id.content_list;
            RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
            if (contentList == null) {
                break missingId;
            }

            id = R.id.secondary_list;
            RecyclerView secondaryList = ViewBindings.findChildViewById(rootView, id);
            if (secondaryList == null) {
                break missingId;
            }

            id = R.id.summary_text;
            DecoratorTextView summaryText = ViewBindings.findChildViewById(rootView, id);
            if (summaryText == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_footer_layout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_action_layout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.thumbnail_list;
            RecyclerView thumbnailList = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailList == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_footer_text;
            DecoratorTextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = R.id.tag_list;
            RecyclerView tagList = ViewBindings.findChildViewById(rootView, id);
            if (tagList == null) {
                break missingId;
            }

            id = R.id.tag_container;
            LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
            if (tagContainer == null) {
                break missingId;
            }

            id = R.id.cast_list;
            RecyclerView castList = ViewBindings.findChildViewById(rootView, id);
            if (castList == null) {
                break missingId;
            }

            id = R.id.credits_layout;
            LinearLayout creditsLayout = ViewBindings.findChildViewById(rootView, id);
            if (creditsLayout == null) {
                break missingId;
            }

            // Taken from the root rather than looked up, so there is no null check or id update.
            // If the root is not a LinearLayout, this cast throws after the first eighteen lookups
            // and before the remaining six run.
            LinearLayout bottomLayout = (LinearLayout) rootView;

            id = R.id.age_rating_panel_duration_text;
            DecoratorTextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.genre_text;
            DecoratorTextView genreText = ViewBindings.findChildViewById(rootView, id);
            if (genreText == null) {
                break missingId;
            }

            id = R.id.year_text;
            DecoratorTextView yearText = ViewBindings.findChildViewById(rootView, id);
            if (yearText == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_rating_text;
            DecoratorTextView ratingText = ViewBindings.findChildViewById(rootView, id);
            if (ratingText == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_info_layout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.age_rating_panel_compose_view;
            ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            // Argument order follows the constructor exactly. rootView goes in twice, once as the
            // root and once through bottomLayout.
            return new AgeRatingBinding((LinearLayout) rootView, descriptorList, descriptorContainer,
                    descriptorsLayout, titleText, ratingRow, ratingContent, contentList, secondaryList,
                    summaryText, footerLayout, actionLayout, headerLayout, thumbnailList, footerText,
                    tagList, tagContainer, castList, creditsLayout, bottomLayout, durationText,
                    genreText, yearText, ratingText, infoLayout, composeView);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name for the message, and only the first missing view is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException matches the non-null contract of every field: the binding cannot
        // be built without the view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
