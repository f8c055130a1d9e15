/*
 * Binds the vod_detail layout. inflate builds the tree unattached, optionally adds it to the
 * parent, and delegates to bind. bind resolves thirty required descendants in a fixed order and
 * passes them, with the FrameLayout root, to the private constructor. Three of them
 * (included_header, vod_details_bottom and vod_main_value_rent) are found as plain views and
 * wrapped by their own binding classes' bind, so those fields hold nested bindings rather than
 * views. Lookups stop at the first missing id, and bind then throws a NullPointerException naming
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvero.mca.go.common.widgets.images.LoadingView;
import com.melvero.mca.go.common.widgets.layouts.LabelLegacyLayout;
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout;
import com.melvero.mca.go.common.widgets.layouts.VoDDetailCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckedTextView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.R;

public final class VodDetailBinding implements ViewBinding {
 @NonNull
 private final FrameLayout rootView;

 @NonNull
 public final LabelLegacyLayout detailCast;

 @NonNull
 public final ComposeView detailSwitcher;

 @NonNull
 public final LabelLegacyLayout detailSynopsis;

 @NonNull
 public final LinearLayout detailsContainer;

 @NonNull
 public final VoDDetailCoverLayout includedDetailsDetailcover;

 @NonNull
 public final LabelLegacyLayout detailDirector;

 @NonNull
 public final ComposeView detailSpinner;

 @NonNull
 public final RecyclerView detailTabList;

 /**
  * Holds a nested binding, not a view; the header's root view is reached through its getRoot,
  * which the ViewBinding interface requires.
  */
 @NonNull
 public final IncludedHeaderBinding includedHeader;

 @NonNull
 public final LabelLegacyLayout labelDuration;

 @NonNull
 public final LabelLegacyLayout labelProg;

 @NonNull
 public final LabelLegacyLayout labelRating;

 @NonNull
 public final LabelLegacyLayout labelRatingCd;

 @NonNull
 public final LabelLegacyLayout labelRatingName;

 @NonNull
 public final LoadingView loadingIndicator;

 @NonNull
 public final LabelLegacyLayout playbackDuration;

 @NonNull
 public final PlaybackInfoLayout playbackInfo;

 @NonNull
 public final LabelLegacyLayout playbackProducer;

 @NonNull
 public final LabelLegacyLayout playbackProgress;

 @NonNull
 public final LabelLegacyLayout playbackQuality;

 @NonNull
 public final FrameLayout playerContainerFragment;

 @NonNull
 public final Spinner seasonSpinner;

 @NonNull
 public final LabelLegacyLayout secondaryInfo;

 @NonNull
 public final DecoratorCheckedTextView spinnerSelector;

 /**
  * A nested binding like includedHeader; the footer view itself comes from its getRoot.
  */
 @NonNull
 public final IncludedFooterBinding vodDetailsBottom;

 @NonNull
 public final LinearLayout vodDetailsDetail;

 @NonNull
 public final LabelLegacyLayout vodMainValueQuality;

 @NonNull
 public final LabelLegacyLayout vodMainValueRating;

 /**
  * Also a nested binding; the included view is reached through getRoot.
  */
 @NonNull
 public final IncludedActionBinding vodMainValueRent;

 @NonNull
 public final DecoratorTextView vodMainValueRentingQuality;

 /**
  * Private, so bind is the only caller, and every argument has already been null-checked there;
  * the constructor only assigns.
  */
 private VodDetailBinding(@NonNull FrameLayout rootView, @NonNull LabelLegacyLayout detailCast,
     @NonNull ComposeView detailSwitcher, @NonNull LabelLegacyLayout detailSynopsis,
     @NonNull LinearLayout detailsContainer,
     @NonNull VoDDetailCoverLayout includedDetailsDetailcover,
     @NonNull LabelLegacyLayout detailDirector, @NonNull ComposeView detailSpinner,
     @NonNull RecyclerView detailTabList, @NonNull IncludedHeaderBinding includedHeader,
     @NonNull LabelLegacyLayout labelDuration, @NonNull LabelLegacyLayout labelProg,
     @NonNull LabelLegacyLayout labelRating, @NonNull LabelLegacyLayout labelRatingCd,
     @NonNull LabelLegacyLayout labelRatingName, @NonNull LoadingView loadingIndicator,
     @NonNull LabelLegacyLayout playbackDuration, @NonNull PlaybackInfoLayout playbackInfo,
     @NonNull LabelLegacyLayout playbackProducer, @NonNull LabelLegacyLayout playbackProgress,
     @NonNull LabelLegacyLayout playbackQuality, @NonNull FrameLayout playerContainerFragment,
     @NonNull Spinner seasonSpinner, @NonNull LabelLegacyLayout secondaryInfo,
     @NonNull DecoratorCheckedTextView spinnerSelector,
     @NonNull IncludedFooterBinding vodDetailsBottom, @NonNull LinearLayout vodDetailsDetail,
     @NonNull LabelLegacyLayout vodMainValueQuality,
     @NonNull LabelLegacyLayout vodMainValueRating, @NonNull IncludedActionBinding vodMainValueRent,
     @NonNull DecoratorTextView vodMainValueRentingQuality) {
   this.rootView = rootView;
   this.detailCast = detailCast;
   this.detailSwitcher = detailSwitcher;
   this.detailSynopsis = detailSynopsis;
   this.detailsContainer = detailsContainer;
   this.includedDetailsDetailcover = includedDetailsDetailcover;
   this.detailDirector = detailDirector;
   this.detailSpinner = detailSpinner;
   this.detailTabList = detailTabList;
   this.includedHeader = includedHeader;
   this.labelDuration = labelDuration;
   this.labelProg = labelProg;
   this.labelRating = labelRating;
   this.labelRatingCd = labelRatingCd;
   this.labelRatingName = labelRatingName;
   this.loadingIndicator = loadingIndicator;
   this.playbackDuration = playbackDuration;
   this.playbackInfo = playbackInfo;
   this.playbackProducer = playbackProducer;
   this.playbackProgress = playbackProgress;
   this.playbackQuality = playbackQuality;
   this.playerContainerFragment = playerContainerFragment;
   this.seasonSpinner = seasonSpinner;
   this.secondaryInfo = secondaryInfo;
   this.spinnerSelector = spinnerSelector;
   this.vodDetailsBottom = vodDetailsBottom;
   this.vodDetailsDetail = vodDetailsDetail;
   this.vodMainValueQuality = vodMainValueQuality;
   this.vodMainValueRating = vodMainValueRating;
   this.vodMainValueRent = vodMainValueRent;
   this.vodMainValueRentingQuality = vodMainValueRentingQuality;
 }

 @Override
 @NonNull
 public FrameLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static VodDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
     boolean attachToParent) {
   // false lets the parent supply layout params without attaching the view; addView below does the
   // attaching and needs a non-null parent when attachToParent is true.
   View root = inflater.inflate(R.layout.vod_detail, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static VodDetailBinding bind(@NonNull View rootView) {
   int id;
   // Worked case: if label_rating is absent, the eleven ids before it have resolved, including the
   // header's nested bind. The break leaves id at R.id.label_rating, and the remaining eighteen
   // lookups and the other two nested binds never run.
   missingId: {
     id = R.id.detail_cast;
     // Each lookup searches only the root's descendants and returns null if the root is not a
     // ViewGroup. A view of a different class under the id fails with ClassCastException at the
     // assignment.
     LabelLegacyLayout detailCast = ViewBindings.findChildViewById(rootView, id);
     if (detailCast == null) {
       break missingId;
     }

     id = R.id.detail_switcher;
     ComposeView detailSwitcher = ViewBindings.findChildViewById(rootView, id);
     if (detailSwitcher == null) {
       break missingId;
     }

     id = R.id.detail_synopsis;
     LabelLegacyLayout detailSynopsis = ViewBindings.findChildViewById(rootView, id);
     if (detailSynopsis == null) {
       break missingId;
     }

     id = R.id.details_container;
     LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
     if (detailsContainer == null) {
       break missingId;
     }

     id = R.id.included_details_detailcover;
     VoDDetailCoverLayout includedDetailsDetailcover = ViewBindings.findChildViewById(rootView, id);
     if (includedDetailsDetailcover == null) {
       break missingId;
     }

     id = R.id.detail_director;
     LabelLegacyLayout detailDirector = ViewBindings.findChildViewById(rootView, id);
     if (detailDirector == null) {
       break missingId;
     }

     id = R.id.detail_spinner;
     ComposeView detailSpinner = ViewBindings.findChildViewById(rootView, id);
     if (detailSpinner == null) {
       break missingId;
     }

     id = R.id.detail_tab_list;
     RecyclerView detailTabList = ViewBindings.findChildViewById(rootView, id);
     if (detailTabList == null) {
       break missingId;
     }

     id = R.id.included_header;
     // Fetched as a plain View and checked only for presence; its inner views are resolved by
     // IncludedHeaderBinding.bind on the next step.
     View includedHeader = ViewBindings.findChildViewById(rootView, id);
     if (includedHeader == null) {
       break missingId;
     }
     // Any exception from the nested bind is not caught here. It leaves this method directly and
     // bypasses the missing-id message built below.
     IncludedHeaderBinding binding_includedHeader = IncludedHeaderBinding.bind(includedHeader);

     id = R.id.label_duration;
     LabelLegacyLayout labelDuration = ViewBindings.findChildViewById(rootView, id);
     if (labelDuration == null) {
       break missingId;
     }

     id = R.id.label_prog;
     LabelLegacyLayout labelProg = ViewBindings.findChildViewById(rootView, id);
     if (labelProg == null) {
       break missingId;
     }

     id = R.id.label_rating;
     LabelLegacyLayout labelRating = ViewBindings.findChildViewById(rootView, id);
     if (labelRating == null) {
       break missingId;
     }

     id = R.id.label_rating_cd;
     LabelLegacyLayout labelRatingCd = ViewBindings.findChildViewById(rootView, id);
     if (labelRatingCd == null) {
       break missingId;
     }

     id = R.id.label_rating_name;
     LabelLegacyLayout labelRatingName = ViewBindings.findChildViewById(rootView, id);
     if (labelRatingName == null) {
       break missingId;
     }

     // R.id.loading_view_2 is also looked up by ChannelBinding. The same id can appear in both
     // layouts because each search is confined to the given root's descendants.
     id = R.id.loading_view_2;
     LoadingView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
     if (loadingIndicator == null) {
       break missingId;
     }

     id = R.id.playback_duration;
     LabelLegacyLayout playbackDuration = ViewBindings.findChildViewById(rootView, id);
     if (playbackDuration == null) {
       break missingId;
     }

     id = R.id.playback_info;
     PlaybackInfoLayout playbackInfo = ViewBindings.findChildViewById(rootView, id);
     if (playbackInfo == null) {
       break missingId;
     }

     id = R.id.playback_producer;
     LabelLegacyLayout playbackProducer = ViewBindings.findChildViewById(rootView, id);
     if (playbackProducer == null) {
       break missingId;
     }

     id = R.id.playback_progress;
     LabelLegacyLayout playbackProgress = ViewBindings.findChildViewById(rootView, id);
     if (playbackProgress == null) {
       break missingId;
     }

     id = R.id.playback_quality;
     LabelLegacyLayout playbackQuality = ViewBindings.findChildViewById(rootView, id);
     if (playbackQuality == null) {
       break missingId;
     }

     id = R.id.player_container_fragment;
     FrameLayout playerContainerFragment = ViewBindings.findChildViewById(rootView, id);
     if (playerContainerFragment == null) {
       break missingId;
     }

     id = R.id.season_spinner;
     Spinner seasonSpinner = ViewBindings.findChildViewById(rootView, id);
     if (seasonSpinner == null) {
       break missingId;
     }

     id = R.id.secondary_info;
     LabelLegacyLayout secondaryInfo = ViewBindings.findChildViewById(rootView, id);
     if (secondaryInfo == null) {
       break missingId;
     }

     id = R.id.spinner_selector;
     DecoratorCheckedTextView spinnerSelector = ViewBindings.findChildViewById(rootView, id);
     if (spinnerSelector == null) {
       break missingId;
     }

     id = R.id.vod_details_bottom;
     View vodDetailsBottom = ViewBindings.findChildViewById(rootView, id);
     if (vodDetailsBottom == null) {
       break missingId;
     }
     // Same pattern as the header: presence is checked here, and the footer's inner views are
     // resolved by IncludedFooterBinding.bind.
     IncludedFooterBinding binding_vodDetailsBottom = IncludedFooterBinding.bind(vodDetailsBottom);

     id = R.id.vod_details_detail;
     LinearLayout vodDetailsDetail = ViewBindings.findChildViewById(rootView, id);
     if (vodDetailsDetail == null) {
       break missingId;
     }

     id = R.id.vod_main_value_quality;
     LabelLegacyLayout vodMainValueQuality = ViewBindings.findChildViewById(rootView, id);
     if (vodMainValueQuality == null) {
       break missingId;
     }

     id = R.id.vod_main_value_rating;
     LabelLegacyLayout vodMainValueRating = ViewBindings.findChildViewById(rootView, id);
     if (vodMainValueRating == null) {
       break missingId;
     }

     id = R.id.vod_main_value_rent;
     View vodMainValueRent = ViewBindings.findChildViewById(rootView, id);
     if (vodMainValueRent == null) {
       break missingId;
     }
     // Third and last nested bind; after it, only vod_main_value_renting_quality remains before
     // construction.
     IncludedActionBinding binding_vodMainValueRent = IncludedActionBinding.bind(vodMainValueRent);

     id = R.id.vod_main_value_renting_quality;
     DecoratorTextView vodMainValueRentingQuality = ViewBindings.findChildViewById(rootView, id);
     if (vodMainValueRentingQuality == null) {
       break missingId;
     }

     // The root is cast only after all thirty lookups and the three nested binds succeed, so a
     // non-FrameLayout root shows up as ClassCastException only on an otherwise complete tree. For
     // the three included layouts, the nested bindings are passed, not their root views.
     return new VodDetailBinding((FrameLayout) rootView, detailCast, detailSwitcher, detailSynopsis,
         detailsContainer, includedDetailsDetailcover, detailDirector, detailSpinner, detailTabList,
         binding_includedHeader, labelDuration, labelProg, labelRating, labelRatingCd,
         labelRatingName, loadingIndicator, playbackDuration, playbackInfo, playbackProducer,
         playbackProgress, playbackQuality, playerContainerFragment, seasonSpinner, secondaryInfo,
         spinnerSelector, binding_vodDetailsBottom, vodDetailsDetail, vodMainValueQuality,
         vodMainValueRating, binding_vodMainValueRent, vodMainValueRentingQuality);
   }
   // Reached only through a break, with id holding the first unresolved view; getResourceName
   // turns it into a readable package:id/entry name.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
