/*
 * Binds a program item whose views are inflated straight into a caller's parent. inflate()
 * requires a non-null parent, adds the program_item_2 layout to it and binds the parent itself, so
 * getRoot() returns that parent. bind() looks up sixteen children in a fixed order, wraps the last
 * one in an InfoBinding and builds the binding only when all are found. Otherwise it throws with
 * the name of the first missing id. Several fields are found under ids that differ from their
 * names, as the field comments note.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class ProgramItemBinding2 implements ViewBinding {
  /**
   * Typed as View because inflate() passes in the parent ViewGroup rather than a view of the
   * layout.
   */
  private final View rootView;

  /**
   * Wraps the view with id title_view_1, the last lookup in bind().
   */
  public final InfoBinding actionBarBinding;

  public final AppCompatImageView badgeImage;

  public final AppCompatImageView favoriteImage;

  /**
   * Found under R.id.cover_image_1.
   */
  public final CoverImageView thumbnailImage;

  /**
   * Found under R.id.backdrop_image.
   */
  public final CoverImageView coverImage;

  public final CommercializationIconView commercializationIcon;

  /**
   * Found under R.id.guideline_start_1.
   */
  public final Guideline centerGuideline;

  public final Guideline endGuideline;

  public final AppCompatImageView playImage;

  public final ProgramProgressBar progressBar;

  /**
   * Found under R.id.divider_1 and kept as a plain View with no cast.
   */
  public final View separatorView;

  /**
   * Found under R.id.description_1.
   */
  public final DecoratorTextView subtitleText;

  /**
   * Found under R.id.title_text_1.
   */
  public final DecoratorTextView titleText;

  public final AppCompatImageView statusImage;

  /**
   * Found under R.id.logo_image_1.
   */
  public final LogoImageView logoImage;

  /**
   * Found under R.id.guideline_top_1.
   */
  public final Guideline startGuideline;

  private ProgramItemBinding2(View rootView, InfoBinding actionBarBinding,
      AppCompatImageView badgeImage, AppCompatImageView favoriteImage,
      CoverImageView thumbnailImage, CoverImageView coverImage,
      CommercializationIconView commercializationIcon,
      Guideline centerGuideline, Guideline endGuideline,
      AppCompatImageView playImage, ProgramProgressBar progressBar,
      View separatorView, DecoratorTextView subtitleText,
      DecoratorTextView titleText, AppCompatImageView statusImage,
      LogoImageView logoImage, Guideline startGuideline) {
    this.rootView = rootView;
    this.actionBarBinding = actionBarBinding;
    this.badgeImage = badgeImage;
    this.favoriteImage = favoriteImage;
    this.thumbnailImage = thumbnailImage;
    this.coverImage = coverImage;
    this.commercializationIcon = commercializationIcon;
    this.centerGuideline = centerGuideline;
    this.endGuideline = endGuideline;
    this.playImage = playImage;
    this.progressBar = progressBar;
    this.separatorView = separatorView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.statusImage = statusImage;
    this.logoImage = logoImage;
    this.startGuideline = startGuideline;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ProgramItemBinding2 bind(View rootView) {
    // Holds the id of the first view that could not be found.
    int id;
    // Each step sets id before its lookup, so when one returns null and control leaves the block,
    // id names that view. For example, if the divider is missing, the message names divider_1 and
    // the title lookups never run.
    missingId: {
      id = R.id.program_item_2_badge_image;
      AppCompatImageView badgeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.program_item_2_badge_image);
      if (badgeImage != null) {
        id = R.id.commercial_icon_1;
        CommercializationIconView commercializationIcon = (CommercializationIconView) ViewBindings.findChildViewById(rootView, R.id.commercial_icon_1);
        if (commercializationIcon != null) {
          id = R.id.description_1;
          DecoratorTextView subtitleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.description_1);
          if (subtitleText != null) {
            id = R.id.guideline_start_1;
            // The view from guideline_start_1 goes into centerGuideline, and the one from
            // guideline_top_1 goes into startGuideline. The constructor arguments must keep that
            // pairing.
            Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_start_1);
            if (centerGuideline != null) {
              id = R.id.guideline_end_1;
              Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_end_1);
              if (endGuideline != null) {
                id = R.id.guideline_top_1;
                Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline_top_1);
                if (startGuideline != null) {
                  id = R.id.favorite_image;
                  AppCompatImageView favoriteImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.favorite_image);
                  if (favoriteImage != null) {
                    id = R.id.play_image;
                    AppCompatImageView playImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.play_image);
                    if (playImage != null) {
                      id = R.id.cover_image_1;
                      CoverImageView thumbnailImage = (CoverImageView) ViewBindings.findChildViewById(rootView, R.id.cover_image_1);
                      if (thumbnailImage != null) {
                        id = R.id.logo_image_1;
                        LogoImageView logoImage = (LogoImageView) ViewBindings.findChildViewById(rootView, R.id.logo_image_1);
                        if (logoImage != null) {
                          id = R.id.backdrop_image;
                          CoverImageView coverImage = (CoverImageView) ViewBindings.findChildViewById(rootView, R.id.backdrop_image);
                          if (coverImage != null) {
                            id = R.id.status_image;
                            AppCompatImageView statusImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.status_image);
                            if (statusImage != null) {
                              id = R.id.program_item_2_progress_bar;
                              ProgramProgressBar progressBar = (ProgramProgressBar) ViewBindings.findChildViewById(rootView, R.id.program_item_2_progress_bar);
                              if (progressBar != null) {
                                id = R.id.divider_1;
                                View separatorView = ViewBindings.findChildViewById(rootView, R.id.divider_1);
                                if (separatorView != null) {
                                  id = R.id.title_text_1;
                                  DecoratorTextView titleText = (DecoratorTextView) ViewBindings.findChildViewById(rootView, R.id.title_text_1);
                                  if (titleText != null) {
                                    id = R.id.title_view_1;
                                    View action_bar = ViewBindings.findChildViewById(rootView, R.id.title_view_1);
                                    if (action_bar != null) {
                                      // The nested binding is built only after every direct lookup
                                      // has succeeded.
                                      InfoBinding actionBarBinding = InfoBinding.bind(action_bar);
                                      // rootView is passed through uncast, so any View can serve
                                      // as the root here.
                                      return new ProgramItemBinding2(rootView, actionBarBinding,
                                          badgeImage, favoriteImage, thumbnailImage, coverImage,
                                          commercializationIcon, centerGuideline, endGuideline,
                                          playImage, progressBar, separatorView, subtitleText,
                                          titleText, statusImage, logoImage, startGuideline);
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

    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgramItemBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected up front with a NullPointerException naming parent, because the
    // layout is always inflated into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate() adds the layout's views to parent.
    inflater.inflate(R.layout.program_item_2, parent);
    // The parent is bound instead of the inflated view, so the lookups search the parent's
    // children and getRoot() returns parent.
    return bind(parent);
  }

}
