/*
 * Binds the grid_screen_2 layout: text views, a loading view, a nested scroll view, a grid and a
 * recycler view, plus three included sections that each get their own nested binding. inflate()
 * builds the layout and hands its root to bind(). bind() looks up the eleven children one by one
 * in a fixed order and builds the binding only when all of them are found. The root is cast to
 * RelativeLayout and returned by getRoot(), while the public fields expose the children and nested
 * bindings to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvero.mca.go.R;

public final class GridScreenBinding2 implements ViewBinding {
  private final android.widget.RelativeLayout rootView;

  /**
   * Looked up by R.id.error_text, the first id that bind() checks.
   */
  public final DecoratorTextView errorText;

  public final DecoratorTextView emptyText;

  public final GridRecyclerView gridView;

  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Wraps the view with id header_section, and is created by ActionButtonsBinding.bind() inside
   * bind().
   */
  public final ActionButtonsBinding headerSection;

  public final LoadingView loadingView;

  public final androidx.core.widget.NestedScrollView scrollView;

  /**
   * Wraps the view with id footer_section through CoverItemBinding2.
   */
  public final CoverItemBinding2 footerSection;

  public final DecoratorTextView subtitleText;

  /**
   * Wraps the view with id toolbar_section through ButtonDialogBinding.
   */
  public final ButtonDialogBinding toolbarSection;

  public final DecoratorTextView titleText;

  private GridScreenBinding2(android.widget.RelativeLayout rootView,
      DecoratorTextView errorText,
      DecoratorTextView emptyText,
      GridRecyclerView gridView,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      ActionButtonsBinding headerSection,
      LoadingView loadingView,
      androidx.core.widget.NestedScrollView scrollView,
      CoverItemBinding2 footerSection,
      DecoratorTextView subtitleText,
      ButtonDialogBinding toolbarSection,
      DecoratorTextView titleText) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.emptyText = emptyText;
    this.gridView = gridView;
    this.recyclerView = recyclerView;
    this.headerSection = headerSection;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
    this.footerSection = footerSection;
    this.subtitleText = subtitleText;
    this.toolbarSection = toolbarSection;
    this.titleText = titleText;
  }

  @Override
  public android.widget.RelativeLayout getRoot() {
    return rootView;
  }

  public static GridScreenBinding2 bind(View rootView) {
    // Holds the id of the first view that could not be found.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and control falls out of
    // the block, id names that view. For example, if every view up to the subtitle is found but
    // grid_screen_2_title_text is not, the message names grid_screen_2_title_text and the section
    // lookups never run.
    missingId: {
      id = R.id.error_text;
      DecoratorTextView errorText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.error_text);
      if (errorText != null) {
        id = R.id.empty_text;
        DecoratorTextView emptyText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.empty_text);
        if (emptyText != null) {
          id = R.id.grid_screen_2_loading_view;
          LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, R.id.grid_screen_2_loading_view);
          if (loadingView != null) {
            id = R.id.grid_screen_2_scroll_view;
            androidx.core.widget.NestedScrollView scrollView = (androidx.core.widget.NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.grid_screen_2_scroll_view);
            if (scrollView != null) {
              id = R.id.grid_view;
              GridRecyclerView gridView = (GridRecyclerView) ViewBindings.findChildViewById(rootView, R.id.grid_view);
              if (gridView != null) {
                id = R.id.grid_screen_2_recycler_view;
                androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, R.id.grid_screen_2_recycler_view);
                if (recyclerView != null) {
                  id = R.id.grid_screen_2_subtitle_text;
                  DecoratorTextView subtitleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.grid_screen_2_subtitle_text);
                  if (subtitleText != null) {
                    id = R.id.grid_screen_2_title_text;
                    DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.grid_screen_2_title_text);
                    if (titleText != null) {
                      id = R.id.header_section;
                      View headerSection = ViewBindings.findChildViewById(rootView, R.id.header_section);
                      if (headerSection != null) {
                        // The nested binding is created as soon as its include root is found,
                        // before the footer and toolbar lookups run.
                        ActionButtonsBinding headerSectionBinding = ActionButtonsBinding.bind(headerSection);
                        id = R.id.footer_section;
                        View footerSection = ViewBindings.findChildViewById(rootView, R.id.footer_section);
                        if (footerSection != null) {
                          CoverItemBinding2 carouselSectionBinding = CoverItemBinding2.bind(footerSection);
                          id = R.id.toolbar_section;
                          View toolbarSection = ViewBindings.findChildViewById(rootView, R.id.toolbar_section);
                          if (toolbarSection != null) {
                            ButtonDialogBinding toolbarSectionBinding = ButtonDialogBinding.bind(toolbarSection);
                            // The root is cast without a check, so a root that is not a
                            // RelativeLayout throws ClassCastException.
                            return new GridScreenBinding2((android.widget.RelativeLayout) rootView,
                                    errorText, emptyText, gridView, recyclerView, headerSectionBinding,
                                    loadingView, scrollView, carouselSectionBinding,
                                    subtitleText, toolbarSectionBinding, titleText
                                    );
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

    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GridScreenBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout parameters. Attaching is
    // left to the step below, so the view is added at most once.
    View root = inflater.inflate(R.layout.grid_screen_2, parent, false);
    if (attachToParent) {
      // parent is dereferenced only here, so it may be null when attachToParent is false.
      parent.addView(root);
    }
    return bind(root);
  }

}
