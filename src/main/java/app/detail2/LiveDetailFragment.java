/*
 * Shows the detail screen for one live program on one channel. It reads the program, channel and
 * start time from its arguments, asks a view model to load them, and redraws covers, labels,
 * buttons, related items and upselling whenever the view model publishes a new detail model.
 * Recording actions go through popovers built once in bindViews; the chosen item, together with
 * the current recordingState, selects an add or cancel use case whose callback moves the state
 * through pending, record or cancel values. Playback, send-to-TV state and a time ticker also feed
 * back into the button list and the cover progress. Observers are registered before loadDetail
 * runs, and the ticker subscription made on resume is disposed on leaving the screen.
 */
package app.detail2;

import app.actions.PopoverData;

import app.actions.model.PopoverView;

import app.alert.AlertHelper;

import analytics2.AnalyticsEventBuilder;

import app.analytics2.Breadcrumb;

import app.catalog2.PlayMode;

import app.catalog5.AppContext;

import app.config.ResultCallback;

import app.config.SingleCallback;

import app.config2.GvpConfigFacade;

import app.cards.CardBuilder;

import app.cards.SectionType2;

import app.cast.playback.CastEvent;

import app.covers.RelatedContentAdapter;

import app.episode.action.ScheduleCallback;

import app.episode.action.StateListener;

import app.error.GVPClientException;

import app.format.ProgramTimeFormatKt;

import app.livechannel.ui.LiveButtonsAdapter;

import app.livechannel.ui.SubscriptionCoverAdapter;

import app.livedetail.LiveDetailUiModel;

import app.livedetail.LiveDetailFragmentViewModel;

import app.playback9.LivePlayableItem;

import app.playback9.LivePlayableItemBuilder;

import app.resources.StringResourcesKt;

import app.session4.AppPreferences;

import app.player.ui.SpacingItemDecoration;

import app.usecase.LoadProfilePreferencesUseCase;

import recording.AddRecordingUseCase;

import recording.CancelRecordingUseCase;

import usecase.playlive.PlayLiveUseCase;

import util.log.PayTvLog;

import services.ServiceLocator;

import scroll.VisibleItemsScrollListener;

import states.PlayState;

import recording.RecordStatus;

import io.reactivex.disposables.Disposable;

import analytics.browse.AnalyticsTracker;

import navigation.Analytics;

import navigation.HomeEpgNavigator;

import kotlin.Lazy;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.LabelLegacyLayout;
import com.melvero.mca.go.common.widgets.layouts.LiveDetailCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout;
import com.melvero.mca.go.common.widgets.recyclerViews.ButtonsRecyclerView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice;
import com.melvero.mca.go.send2tv.models.AnalyticsModelsKt;
import com.melvero.mca.go.send2tv.models.MediaType;
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair;
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType;
import com.melvero.mca.gvpclient.model.app.LineUpItemType;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveChannelKt;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.app.UserRight;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateTypeKt;
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin;

import java.util.List;

/**
 * The fragment itself is handed to LiveButtonsAdapter twice in bindViews, so the adapter can reach
 * the StateListener and ScheduleCallback methods implemented here.
 */
public class LiveDetailFragment extends BaseDetailFragment implements StateListener, ScheduleCallback {

    /**
     * Decides which block refreshUi shows: LIVE re-applies the recording state, UPSELLING shows
     * the subscription list, UPSELLING_WITHOUT_INFO clears the upselling label, and UNKNOWN draws
     * nothing extra; onViewStateChanged never stores UNKNOWN from a model.
     */
    public enum ViewState {LIVE, UPSELLING, UPSELLING_WITHOUT_INFO, UNKNOWN}

    /**
     * Assigned in onViewCreated from the service locator, before any observer is attached or any
     * load is started.
     */
    private LiveDetailFragmentViewModel viewModel10;

    /**
     * Popovers anchored to the record-status button; recordDialog offers series (id 1) and program
     * (id 2), while cancelDialog offers program (id 2) and, only when the cPVR check passes,
     * series (id 1).
     */
    protected PopoverView recordDialog;
    protected PopoverView cancelDialog;

    /**
     * Drives both dialog actions: REC means the next choice adds a recording, CANCEL means it
     * cancels one, and PENDING_REC or PENDING_CANCEL mark a request in flight and keep the loading
     * view visible.
     */
    private RecordStatus recordingState = RecordStatus.UNKNOWN;
    private ViewState contentState = ViewState.UNKNOWN;
    /**
     * Only ever set to EXPIRED; refreshAiringState compares against it so the screen is redrawn a
     * single time when the program ends.
     */
    private LiveSchedule.LiveProgramAiringState airingState = LiveSchedule.LiveProgramAiringState.UNKNOWN;

    private CardBuilder contentFactory;

    private String trackId;
    private String uxReference;
    /**
     * One-shot play request from the arguments; refreshButtons passes it to the buttons adapter
     * and then resets it to NONE so later refreshes do not replay it.
     */
    private PlayMode autoPlay;
    /**
     * One-shot share request, cleared after the first share triggered from shareIfRequested.
     */
    private Boolean socialShare;

    private User user = null;

    private LiveSchedule schedule;
    private LiveChannel channel;
    private List<Subscription> subscriptions;

    /**
     * Derived in onScheduleUpdated by resolvePlayState and read in onPlaybackStarted to decide
     * whether a playback event needs a button refresh.
     */
    private PlayState playState = PlayState.UNKNOWN;

    /**
     * Null until a model supplies a status; every reader falls back to AT_HOME while it is null.
     */
    private HomeZoneStatus homeZoneStatus = null;

    /**
     * Mirrors the model flag and decides whether the recording label is shown and what the buttons
     * adapter and playback layout receive.
     */
    private boolean isRecordable = false;

    /**
     * Injected lazily through Koin; getValue resolves the instance on first use.
     */
    private final Lazy<Send2TVPlay> send2TVPlay = KoinJavaComponent.inject(Send2TVPlay.class);
    private final Lazy<Send2TVPair> send2TVPair = KoinJavaComponent.inject(Send2TVPair.class);

    private final Lazy<PlayLiveUseCase> playUseCase = KoinJavaComponent.inject(PlayLiveUseCase.class);
    private final Lazy<AddRecordingUseCase> recordUseCase = KoinJavaComponent.inject(AddRecordingUseCase.class);
    private final Lazy<CancelRecordingUseCase> cancelRecordUseCase = KoinJavaComponent.inject(CancelRecordingUseCase.class);
    private final Lazy<LoadProfilePreferencesUseCase> initUseCase = KoinJavaComponent.inject(LoadProfilePreferencesUseCase.class);

    // Views

    private View loadingView;

    private LiveDetailCoverLayout coverLayout;
    private LabelLegacyLayout channelLabel;
    private LabelLegacyLayout recordingLabel;
    private LabelLegacyLayout upsellingLabel;
    private LabelLegacyLayout statusLabel;
    private LabelLegacyLayout send2TVLabel;
    private LabelLegacyLayout availabilityLabel;
    private ButtonsRecyclerView buttonsRecycler;
    private PlaybackInfoLayout playbackInfoLayout;
    private LinearLayout upsellingContainer;
    private RecyclerView upsellingRecycler;

    private FrameLayout relatedContainer;

    private LiveButtonsAdapter buttonsAdapter;
    private RelatedContentAdapter relatedContent;

    private View unavailableView;
    /**
     * Registered once in observeRights and then kept; the null check stops a new registration each
     * time related items arrive.
     */
    private SingleCallback<List<UserRight>> rightsListener;
    /**
     * Ticker subscription created in observeUser on resume and disposed in unsubscribeUser on
     * leaving the screen.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        contentFactory = getViewModel();

        // Arguments are written by createArguments; missing string keys fall back to null and a
        // missing share flag to false.
        if (getArguments() != null) {
            trackId = getArguments().getString("trackID", null);
            uxReference = getArguments().getString("uxReference", null);
            // getInt returns 0 when "autoPlay" is absent, so fromCode then receives 0.
            autoPlay = PlayMode.Companion.fromCode(getArguments().getInt("autoPlay"));
            socialShare = getArguments().getBoolean("socialShare", false);
        }

        PayTvLog.INSTANCE.getClass();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        PayTvLog.INSTANCE.getClass();
        return inflater.inflate(R.layout.fragment_live_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PayTvLog.INSTANCE.getClass();

        // Order matters: the view model must exist before observeViewModel, and observers are
        // attached before loadArguments calls loadDetail. LiveData delivers to a lifecycle owner
        // only once it is started, which comes after onViewCreated, so bindViews has filled the
        // view fields before the first callback.
        viewModel10 = ServiceLocator.getLiveDetailViewModel();

        observeViewModel();

        bindViews(view);

        loadArguments();
    }

    /**
     * Tracks the back navigation first and then a home-zone analytics event built from whatever
     * schedule and channel are currently held.
     */
    @Override
    public void onClose() {
        PayTvLog.INSTANCE.getClass();
        Analytics.navigateBack();

        sendHomeZoneEvent();
    }

    @Override
    public void onVisibilityChanged(boolean shown) {
        // A detail analytics event goes out each time the screen is hidden, and sendDetailEvent
        // skips it while no schedule is loaded.
        if (!shown) {
            sendDetailEvent();
        }
    }

    /**
     * Sizes the cover, the text block and all six labels to screenSize, a value from the base
     * class; bindViews calls this last, after every label field has been assigned.
     */
    @Override
    protected void onEnterScreen() {
        // Cover
        coverLayout.setCoverSize(screenSize, posterHeight);

        //Text
        View vTextsContainer = getView().findViewById(R.id.home_texts_container);
        ViewGroup.LayoutParams layoutParams = vTextsContainer.getLayoutParams();
        // A view without layout params gets new ones of screen width and wrap-content height
        // instead of keeping its default size.
        if (layoutParams != null) {
            layoutParams.width = screenSize;
        } else {
            vTextsContainer.setLayoutParams(new ViewGroup.LayoutParams(screenSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Labels
        channelLabel.setSize(screenSize);
        recordingLabel.setSize(screenSize);
        upsellingLabel.setSize(screenSize);
        statusLabel.setSize(screenSize);
        send2TVLabel.setSize(screenSize);
        availabilityLabel.setSize(screenSize);
    }

    /**
     * onUnavailable, onPlaybackStarted and onSubscriptionChanged are reached from
     * handleUpsellingEvent and all end in refreshButtons.
     */
    public void onUnavailable() {
        PayTvLog.INSTANCE.getClass();

        refreshContent();
    }

    public void onPlaybackStarted() {
        PayTvLog.INSTANCE.getClass();

        // Because && binds tighter than ||, this returns early whenever playState is CONNECTED, or
        // when a schedule exists, the send-to-TV player reports its channel as playing and
        // playState is CURRENTLY_PLAYING; in every other case the buttons are rebuilt.
        if (schedule != null && send2TVPlay.getValue().oldIsPlayingNow(schedule.channelId, MediaType.UNKNOWN) && playState == PlayState.CURRENTLY_PLAYING || playState == PlayState.CONNECTED) {
            return;
        }

        refreshContent();
    }

    public void onSubscriptionChanged() {
        PayTvLog.INSTANCE.getClass();

        refreshContent();
    }

    @Override
    protected void onLeaveScreen() {
        PayTvLog.INSTANCE.getClass();

        // Pairs with onResumeScreen: the ticker subscription made there is disposed here.
        unsubscribeUser();
    }

    @Override
    public void onFlagChanged(boolean enabled) {
        PayTvLog.INSTANCE.getClass();

        // Sharing needs an activity for the share handler and a loaded schedule; the channel is
        // passed as held.
        if (getActivity() == null || schedule == null) {
            return;
        }

        ServiceLocator.getShareHandler(getActivity()).shareLiveSchedule(schedule, channel, enabled);
    }

    @Override
    protected void onResumeScreen() {
        PayTvLog.INSTANCE.getClass();

        // Resume order: start the airing ticker, which also checks the airing state once, load
        // profile preferences in the lifecycle scope, then rebuild the buttons.
        observeUser();

        initUseCase.getValue().invoke(getLifecycleScope());

        refreshContent();
    }

    /**
     * The positive action is the series choice (popover id 1): with REC it records the whole
     * series, with CANCEL it cancels the series recording. Other states, including both pending
     * ones, do nothing, so a second tap while a request runs is ignored.
     */
    protected void onDialogPositiveAction() {
        switch (recordingState) {
            case REC:
                setRecordingStateFromPvr(true);
                break;
            case CANCEL:
                cancelRecording(true);
                break;
            default:
                break;
        }

    }

    /**
     * The negative action is the single-program choice (popover id 2) and is also called directly
     * by onDismiss when no popover is needed.
     */
    protected void onDialogNegativeAction() {
        PayTvLog.INSTANCE.getClass();

        switch (recordingState) {
            case REC:
                setRecordingStateFromPvr(false);
                break;
            case CANCEL:
                cancelRecording(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScheduleSelected(LiveSchedule liveSchedule, boolean notAvailableByHomeZone) {
        PayTvLog.INSTANCE.getClass();
        // Only the availability label reacts, and the call is ignored while the fragment has no
        // activity.
        if (getActivity() != null) {
            if (notAvailableByHomeZone) {
                availabilityLabel.setVisibility(View.VISIBLE);
            } else {
                availabilityLabel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancel() {
        PayTvLog.INSTANCE.getClass();
        // Cancel here restarts playback: a send-to-TV restart event is tracked for the paired
        // device, then the program plays from its start time; channel must be set because its pid
        // is read first.
        restartSend2TV(channel.pid);
        playFromStart();
    }

    @Override
    public void onToggled(boolean checked) {
        PayTvLog.INSTANCE.getClass();
        availabilityLabel.setContentNotAvailableByHomeZone(checked);
    }

    @Override
    public void onConfirm() {
        PayTvLog.INSTANCE.getClass();

        // Play needs both channel and schedule to build the playable item; without either the tap
        // is ignored.
        if (channel == null || schedule == null) {
            return;
        }

        Breadcrumb breadcrumb = new Breadcrumb.Builder()
                .setTrackId(trackId)
                .setUxReference(uxReference)
                .setEventType(AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY)
                .setPlaybackOrigin(PlaybackOrigin.DETAIL_PLAY)
                .build();

        // No start time is set here, unlike playFromStart, so the item carries only channel,
        // schedule and breadcrumb.
        LivePlayableItem item = new LivePlayableItemBuilder()
                .setChannel(channel.getId(), channel, LineUpItemType.PLAYABLE)
                .setLiveSchedule(schedule)
                .setBreadcrumb(breadcrumb)
                .build();

        playUseCase.getValue().playLive(item, getLifecycleScope());
    }

    /**
     * Chooses the recording flow from the schedule. Example: a series program (epgSeriesId
     * non-zero) in state CANCEL whose PVR schedule covers the entire series calls
     * showCancelDialog; the same program recording a single airing goes straight to
     * onDialogNegativeAction and cancels that airing; a series program in any other state calls
     * showRecordDialog; a program with epgSeriesId 0 skips popovers and uses the single-program
     * action.
     */
    @Override
    public void onDismiss() {
        PayTvLog payTvLog = PayTvLog.INSTANCE;
        payTvLog.getClass();

        if (schedule == null) {
            return;
        }

        payTvLog.getClass();

        if (schedule.epgSeriesId != 0) {
            payTvLog.getClass();

            if (recordingState.equals(RecordStatus.CANCEL)
                    && schedule.getPvrSchedule() != null) {
                payTvLog.getClass();

                if (schedule.getPvrSchedule().isEntireSeries) {
                    showCancelDialog();
                } else {
                    onDialogNegativeAction();
                }
            } else {
                payTvLog.getClass();
                showRecordDialog();
            }
        } else {
            payTvLog.getClass();
            onDialogNegativeAction();
        }
    }

    @Override
    public void onScheduleUpdated(LiveSchedule schedule, boolean hasSubscription, boolean hasPvr, boolean isCurrentTvMedia) {

        // Returns when the fragment has no context, before playState or any label is touched.
        if (getContext() == null) return;

        PayTvLog.INSTANCE.getClass();

        // playState is updated before any branch, so onPlaybackStarted sees the latest value
        // whichever path follows.
        playState = resolvePlayState(hasPvr, isCurrentTvMedia);

        // When the program plays on the paired device, the send-to-TV label gets a message built
        // from the string resource and the device name.
        if (isCurrentTvMedia) {
            Object[] formatArgs = {send2TVPlay.getValue().getDeviceName()};
            String playedMessage = ProgramTimeFormatKt.formatWithArgs(StringResourcesKt.getString2(R.string.live_detail_playing_on_device), formatArgs);
            send2TVLabel.setSend2TVInfo(playedMessage);

            if (availabilityLabel.getVisibility() == View.VISIBLE) {
                availabilityLabel.setVisibility(View.GONE);
            }

            return;
        }

        // Both remaining paths hide the send-to-TV label and the availability label; the
        // PVR-without-subscription case returns early with the same effect.
        if (hasPvr && !hasSubscription) {
            send2TVLabel.setVisibility(View.GONE);

            if (availabilityLabel.getVisibility() == View.VISIBLE) {
                availabilityLabel.setVisibility(View.GONE);
            }

            return;
        }

        send2TVLabel.setVisibility(View.GONE);

        if (availabilityLabel.getVisibility() == View.VISIBLE) {
            availabilityLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        PayTvLog.INSTANCE.getClass();
        // An error callback opens the channel-management screen through the navigator, passing
        // true.
        HomeEpgNavigator.INSTANCE.showManageChannels(Boolean.TRUE);
    }

    @Override
    public void onRetry() {
        PayTvLog.INSTANCE.getClass();
        // Example: no subscriptions does nothing, exactly one opens that subscription by id, and
        // two or more open a chooser dialog.
        if (subscriptions == null || subscriptions.isEmpty()) {
            return;
        }

        if (subscriptions.size() == 1) {
            selectSubscription(subscriptions.get(0).getId());
        } else {
            showSubscriptionDialog();
        }
    }

    private void trackDetailOpen() {
        // Absent keys fall back to UNKNOWN for the event and content type and to -1 for position
        // and notification id.
        EventType event = AnalyticsEventType.fromValue(getArguments() != null
                ? getArguments().getString("event", AnalyticsEventType.UNKNOWN.value())
                : AnalyticsEventType.UNKNOWN.value());
        int position = getArguments().getInt("position", -1);
        AnalyticsContentType contentType = AnalyticsContentType.Companion.fromValue(getArguments().getString("contentType", AnalyticsContentType.UNKNOWN.getValue()));
        int notifId = getArguments().getInt("notificationId", -1);

        PayTvLog.INSTANCE.getClass();

        // Live-event and live-detail tracking need a context; the global detail event from
        // sendDetailEvent is attempted either way.
        if (getContext() != null) {
            AnalyticsTracker.trackLiveEvent(channel, schedule, event, position, contentType, notifId);
            AnalyticsTracker.sendLiveDetail(schedule);
        }

        sendDetailEvent();
    }

    private void sendDetailEvent() {
        if (schedule != null) {
            ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.DETAIL).setLiveSchedule(schedule, channel).build());
        }
    }

    private void restartSend2TV(String pid) {
        // orNull turns the optional paired device into null when none is paired; the restart event
        // is tracked only with a device, a channel pid and a context.
        Send2TVDevice device = (Send2TVDevice) send2TVPair.getValue().getCurrentPairedDevice().orNull();
        if (device == null || pid == null || getContext() == null) return;

        AnalyticsTracker.sendSend2TvDevicePid(AnalyticsEventType.BROWSE_SEND2TV_RESTART,
                AnalyticsModelsKt.toAnaliticsSend2TVDevice(device),
                pid);
    }

    private void sendHomeZoneEvent() {
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.HOME_ZONE).setLiveSchedule(schedule, channel).build());
    }

    private void showErrorDialog() {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity(), R.style.AlertHelperDialogTheme)
                    .setTitle(R.string.dialog_title_error)
                    .setMessage(StringResourcesKt.getString2(R.string.live_detail_error_message))
                    .setPositiveButton(StringResourcesKt.getString2(R.string.dialog_ok), null)
                    .show();
        }
    }

    private void showError(GVPClientException e) {
        if (getActivity() != null) {
            AlertHelper.showErrorDialog(getActivity(), e);
        }
    }

    /**
     * Builds the cancel popover with the single-program item (id 2) first; the series item (id 1)
     * is added later by onCancelOptionChanged, and only when checkCpvr reports it available.
     */
    private void initCancelDialog() {
        cancelDialog = new PopoverView(getActivity());

        cancelDialog.setCancelable(true);
        cancelDialog.setItemsEnabled(false);

        cancelDialog.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.popover_item_text_size));

        cancelDialog.addItem(new PopoverData(2, StringResourcesKt.getString2(R.string.record_popover_cancel_program)));

        GvpConfigFacade.INSTANCE.checkCpvr(this::onCancelOptionChanged, getLifecycleScope());

        cancelDialog.setItemClickListener(this::onCancelDialogOption);
        // Dismissing the popover hides the loading view.
        cancelDialog.setOnDismissListener(this::onRecordingCancelled);
    }

    /**
     * Maps popover ids to actions: 1 goes to the positive (series) action and 2 to the negative
     * (single-program) action; other ids are ignored.
     */
    private void onCancelDialogOption(PopoverView popover, PopoverData data) {
        PayTvLog.INSTANCE.getClass();

        long popoverId = data.getPopoverId();
        if (popoverId == 1L) {
            onDialogPositiveAction();
            return;
        }
        if (popoverId == 2L) {
            onDialogNegativeAction();
        }
    }

    private void onRecordingCancelled() {
        hideLoadingView();
    }

    private void onCancelOptionChanged(Boolean available) {
        // Expects a non-null value, since the if unboxes the Boolean.
        if (available) {
            cancelDialog.addItem(new PopoverData(1, StringResourcesKt.getString2(R.string.record_popover_cancel_series)));
        }
    }

    /**
     * Anchors the cancel popover to the adapter's record-status button; with no recycler, no
     * adapter or no button it returns without anchoring.
     */
    private void showCancelDialog() {
        if (buttonsRecycler == null || buttonsRecycler.getAdapter() == null) return;

        View anchor = ((LiveButtonsAdapter) buttonsRecycler.getAdapter()).getRecordStatusButton();
        if (anchor != null) {
            cancelDialog.setAnchorView(anchor);
        }
    }

    /**
     * Both items exist from the start, series as id 1 and program as id 2, matching the id mapping
     * in onRecordDialogOption.
     */
    private void initRecordDialog() {
        recordDialog = new PopoverView(getActivity());

        recordDialog.setCancelable(true);
        recordDialog.setItemsEnabled(false);

        recordDialog.setItemTextSize(getResources().getDimensionPixelSize(R.dimen.popover_item_text_size));

        recordDialog.addItem(new PopoverData(1, StringResourcesKt.getString2(R.string.record_popover_series)));
        recordDialog.addItem(new PopoverData(2, StringResourcesKt.getString2(R.string.record_popover_program)));

        recordDialog.setItemClickListener(this::onRecordDialogOption);
        recordDialog.setOnDismissListener(this::onRecordDialogDismissed);
    }

    private void onRecordDialogOption(PopoverView popover, PopoverData data) {
        PayTvLog.INSTANCE.getClass();

        long popoverId = data.getPopoverId();
        if (popoverId == 1L) {
            onDialogPositiveAction();
            return;
        }
        if (popoverId == 2L) {
            onDialogNegativeAction();
        }
    }

    private void onRecordDialogDismissed() {
        hideLoadingView();
    }

    private void showRecordDialog() {
        if (buttonsRecycler == null || buttonsRecycler.getAdapter() == null) return;

        View anchor = ((LiveButtonsAdapter) buttonsRecycler.getAdapter()).getRecordStatusButton();
        if (anchor != null) {
            recordDialog.setAnchorView(anchor);
        }
    }

    /**
     * Uses the same breadcrumb as onConfirm, but also tracks a play-from-start event and sets the
     * item's start time to the schedule's start, so playback begins at the program's beginning;
     * channel and schedule must be set.
     */
    private void playFromStart() {
        PayTvLog.INSTANCE.getClass();

        Breadcrumb breadcrumb = new Breadcrumb.Builder()
                .setTrackId(trackId)
                .setUxReference(uxReference)
                .setEventType(AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY)
                .setPlaybackOrigin(PlaybackOrigin.DETAIL_PLAY)
                .build();

        AnalyticsTracker.sendLiveEvent(channel, schedule, AnalyticsEventType.BROWSE_LIVE_DETAIL_PLAY_FROM_START, -1, AnalyticsContentType.UNKNOWN);

        LivePlayableItem item = new LivePlayableItemBuilder()
                .setChannel(channel.getId(), channel, LineUpItemType.PLAYABLE)
                .setLiveSchedule(schedule)
                .setBreadcrumb(breadcrumb)
                .setStartTime(schedule.getStartTime())
                .build();

        playUseCase.getValue().playLive(item, getLifecycleScope());
    }

    /**
     * Loading view visibility is driven by setRecordingState and by popover dismissal.
     */
    private void hideLoadingView() {
        PayTvLog.INSTANCE.getClass();
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        PayTvLog.INSTANCE.getClass();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void unsubscribeUser() {
        ServiceLocator.getTimeTicker().dispose(disposable);
    }

    private void observeUser() {
        // Every bus event re-checks whether the program has expired
        disposable = ServiceLocator.getTimeTicker().ticks().subscribe(event -> onAiringTick(event));
        // The state is also checked once right away, so an already expired program redraws without
        // waiting for the first tick.
        refreshAiringState();
    }

    private void onAiringTick(Unit event) throws Exception {
        refreshAiringState();
    }

    /**
     * addTags passes actors and removeTags passes directors to the playback layout, both keyed by
     * the schedule id, so schedule must be set.
     */
    private void addTags(List<String> actors) {
        playbackInfoLayout.setActors(actors, schedule.getId());
    }

    private void removeTags(List<String> directors) {
        playbackInfoLayout.setDirectors(directors, schedule.getId());
    }

    /**
     * Selecting a subscription only reports its id to the navigation Analytics helper.
     */
    private void selectSubscription(long subscriptionId) {
        Analytics.openSubscription(subscriptionId);
    }

    /**
     * Cancels either the series or the single recording, taking the pid from the schedule helpers.
     * The state moves to PENDING_CANCEL first, which shows the loading view and turns dialog
     * actions into no-ops until the callback. On success the PVR schedule is cleared and the state
     * returns to REC; on error it goes back to CANCEL with an error dialog, both only while the
     * view is attached. Cancel analytics is sent right after the request starts, not after its
     * result.
     */
    private void cancelRecording(final boolean forSeries) {
        if (schedule == null || schedule.getPvrSchedule() == null) {
            PayTvLog.INSTANCE.getClass();
            return;
        }
        setRecordingState(RecordStatus.PENDING_CANCEL);

        PayTvLog payTvLog = PayTvLog.INSTANCE;

        long channelId = schedule.channelId;
        long seriesId = schedule.epgSeriesId;

        payTvLog.getClass();

        String recordingId;
        if (forSeries) {
            recordingId = LiveScheduleKt.getRecordingSeriesPid(schedule);
            payTvLog.getClass();
        } else {
            recordingId = LiveScheduleKt.getRecordingPid(schedule);
            payTvLog.getClass();
        }

        cancelRecordUseCase.getValue().cancelRecordingAsync(recordingId, new ResultCallback<List<PVRRecordingSchedule>>() {

            @Override
            public void onError(GVPClientException error) {
                PayTvLog payTvLog = PayTvLog.INSTANCE;
                error.getMessage();
                payTvLog.getClass();

                if (isViewAttached()) {
                    handleRecordingResult(error, RecordStatus.CANCEL);
                }
            }

            @Override
            public void onSuccess(List<PVRRecordingSchedule> list) {
                PayTvLog.INSTANCE.getClass();

                if (isViewAttached()) {
                    schedule.setPvrSchedule(null);
                    setRecordingState(RecordStatus.REC);
                }
            }
        }, getLifecycleScope());

        AnalyticsTracker.sendCancelRecording(schedule, channel, forSeries, getLifecycleScope());
    }

    /**
     * Starts an add-recording request for the series or the single program after moving to
     * PENDING_REC. On error the PVR schedule is cleared and the state returns to REC with an error
     * dialog; on success the returned schedules decide between CANCEL and REC. Add analytics is
     * sent right after the request starts. schedule must be set, since setRecordingState reads it.
     */
    private void setRecordingStateFromPvr(final boolean forSeries) {
        setRecordingState(RecordStatus.PENDING_REC);

        recordUseCase.getValue().addRecordingAsync(schedule, forSeries, new ResultCallback<List<PVRRecordingSchedule>>() {

            @Override
            public void onError(GVPClientException error) {
                PayTvLog.INSTANCE.getClass();

                if (schedule != null) {
                    schedule.setPvrSchedule(null);
                }

                handleRecordingResult(error, RecordStatus.REC);
            }

            @Override
            public void onSuccess(List<PVRRecordingSchedule> schedules) {
                PayTvLog payTvLog = PayTvLog.INSTANCE;
                schedules.size();
                payTvLog.getClass();

                // An empty result list stores no PVR schedule and returns the button to record,
                // hiding the loading view.
                if (schedule != null && schedules.size() > 0) {
                    // Prefers the entry whose channel id and start time both equal this
                    // schedule's. Example: results on this channel starting at 1000 and 2000 with
                    // this program at 2000 pick the second; with no match the first entry is used.
                    PVRRecordingSchedule cached = null;
                    for (PVRRecordingSchedule s : schedules) {
                        if (s.channelId == schedule.channelId && s.startTime == schedule.getStartTime()) {
                            cached = s;
                            break;
                        }
                    }
                    if (cached == null) {
                        cached = schedules.get(0);
                    }
                    schedule.setPvrSchedule(cached);
                    PVRRecordingStateType state = (cached != null) ? cached.pvrStateType : PVRRecordingStateType.NO_STATE;
                    // An ongoing, scheduled or notified recording switches the button to cancel;
                    // any other state leaves it on record.
                    if (PVRRecordingStateTypeKt.isOnGoing(state) || PVRRecordingStateTypeKt.isScheduled(state) || PVRRecordingStateTypeKt.isNotified(state)) {
                        setRecordingState(RecordStatus.CANCEL);
                    } else {
                        setRecordingState(RecordStatus.REC);
                    }
                    // Only non-empty results reach the recording and cPVR checks in
                    // handleRecordingSchedules.
                    handleRecordingSchedules(schedules);
                } else if (schedule != null) {
                    setRecordingState(RecordStatus.REC);
                }
            }
        }, getLifecycleScope());

        AnalyticsTracker.sendAddRecording(schedule, channel, forSeries, getLifecycleScope());
    }

    /**
     * The state is restored before the dialog appears; a null error shows the generic error,
     * otherwise the client exception drives the dialog.
     */
    private void handleRecordingResult(GVPClientException error, RecordStatus state) {
        setRecordingState(state);

        if (error == null) {
            AlertHelper.showGenericError(getActivity());
        } else {
            showError(error);
        }
    }

    private PlayState resolvePlayState(boolean hasPvr, boolean isCurrentTvMedia) {
        // Example: isCurrentTvMedia true gives CURRENTLY_PLAYING whatever hasPvr is; false with
        // hasPvr true gives CONNECTED; both false give NOT_CONNECTED.
        PlayState playState = isCurrentTvMedia ? PlayState.CURRENTLY_PLAYING : hasPvr ? PlayState.CONNECTED : PlayState.NOT_CONNECTED;

        PayTvLog.INSTANCE.getClass();

        return playState;
    }

    protected void handleRecordingSchedules(List<PVRRecordingSchedule> recordingSchedules) {
        // When the validator finds recordings in the list the error dialog is shown; otherwise the
        // cPVR right is checked and, if it is missing, onRightsChanged shows the set-top-box
        // notice.
        if (AppContext.getRecordingValidator().containsRecordings(recordingSchedules)) {
            if (isViewAttached()) {
                showErrorDialog();
            }
        } else {
            GvpConfigFacade.INSTANCE.checkCpvr(this::onRightsChanged, getLifecycleScope());
        }
    }

    private void onRightsChanged(Boolean hasRight) {
        if (!hasRight && isViewAttached()) {
            showNotificationDialog();
        }
    }

    private void showNotificationDialog() {
        PayTvLog.INSTANCE.getClass();

        // The notice appears only while the fragment is visible, has an activity and the stored
        // preference still allows it.
        if (!isVisible() || getActivity() == null || !AppPreferences.isContentAvailableOnStb()) {
            return;
        }

        View view = View.inflate(getActivity(), R.layout.subscription_notification_dialog, null);
        CheckBox didNotSubscribeCb = view.findViewById(R.id.cb_no_pass);

        // Checking the box stores false in the preference, so later calls return at the guard
        // above; unchecking it stores true again.
        didNotSubscribeCb.setOnCheckedChangeListener((buttonView, isSubscribed) -> explainSubs(isSubscribed));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertHelperDialogTheme);
        alertDialogBuilder.setTitle(StringResourcesKt.getString2(R.string.stb_notification_title));
        alertDialogBuilder
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(StringResourcesKt.getString2(R.string.dialog_ok), null)
                .show();
    }

    private void explainSubs(boolean dontShow) {
        AppPreferences.setContentAvailableOnStb(!dontShow);
    }

    private void refreshAiringState() {
        // Runs on every tick: the cover progress is recomputed each time, but refreshUi runs only
        // on the first transition to EXPIRED.
        if (coverLayout == null || schedule == null) return;

        coverLayout.computeProgress(schedule);

        LiveSchedule.LiveProgramAiringState currentAiringState = LiveScheduleKt.getAiringState(schedule);

        PayTvLog payTvLog = PayTvLog.INSTANCE;

        payTvLog.getClass();

        // Example: while the program airs nothing is redrawn; the first tick reporting EXPIRED
        // stores it and calls refreshUi; later EXPIRED ticks match the stored value and skip the
        // redraw.
        if (currentAiringState == LiveSchedule.LiveProgramAiringState.EXPIRED && currentAiringState != airingState) {
            airingState = currentAiringState;

            payTvLog.getClass();

            refreshUi();
        }
    }

    /**
     * Three streams feed the screen: detail models, recording schedule lists that trigger a status
     * update, and cast events; all are bound to the view lifecycle so they stop with the view.
     */
    private void observeViewModel() {
        viewModel10.getDetail().observe(getViewLifecycleOwner(), this::onViewStateChanged);
        viewModel10.getRecordingSchedules().observe(getViewLifecycleOwner(), this::onScheduleListChanged);
        viewModel10.getTvEvents().observe(getViewLifecycleOwner(), this::handleUpsellingEvent);
    }

    private void loadArguments() {
        // Without arguments every id is -1; with arguments but a missing key, Bundle.getLong
        // returns 0.
        long programId = getArguments() != null ? getArguments().getLong("programId") : -1L;
        long channelId = getArguments() != null ? getArguments().getLong("channelId") : -1L;
        long startTime = getArguments() != null ? getArguments().getLong("timestamp") : -1L;

        viewModel10.loadDetail(programId, channelId, startTime);
    }

    private void handleUpsellingEvent(CastEvent event) {
        // Null events and event types other than the three below are ignored.
        if (event == null) return;

        if (event instanceof CastEvent.Disconnect2) {
            onUnavailable();

        } else if (event instanceof CastEvent.Playing) {
            onPlaybackStarted();

        } else if (event instanceof CastEvent.Ready) {
            onSubscriptionChanged();
        }
    }

    /**
     * Retry hides the error view and reloads the same ids from the arguments.
     */
    private void onRetryClicked(View view) {
        unavailableView.setVisibility(View.GONE);
        loadArguments();
    }

    /**
     * Rebinds the whole button set from the current fields and needs both schedule and channel.
     * After binding, autoPlay is reset to NONE and a pending share runs, so both requests take
     * effect only on the first successful bind.
     */
    private void refreshButtons() {
        if (schedule == null || channel == null) {
            return;
        }

        buttonsAdapter.bindLiveProgram(
                schedule, channel, subscriptions, recordingState,
                homeZoneStatus == null ? HomeZoneStatus.AT_HOME : homeZoneStatus,
                this::onSelectedPosition,
                autoPlay,
                isRecordable,
                user,
                getLifecycleScope()
        );

        autoPlay = PlayMode.NONE;

        shareIfRequested();
    }

    /**
     * An empty related list hides the container; otherwise covers load asynchronously and
     * showRelatedItems displays them.
     */
    private void showCatalogItems(List<QuadezoGenericCatalogItem> items) {
        if (items.isEmpty()) {
            relatedContainer.setVisibility(View.GONE);
        } else {
            ServiceLocator.getGenericItemsLoader().getGenericCoverItemsAsync(items, this::showRelatedItems, getLifecycleScope());
        }
    }

    private void showRelatedItems(List items) {
        // The container is made visible only once covers have loaded, and rights tracking starts
        // with the first loaded set.
        relatedContainer.setVisibility(View.VISIBLE);
        relatedContent.replaceItems(items);

        observeRights();
    }

    private void observeRights() {
        if (rightsListener == null) {
            rightsListener = userRights -> updateRelated(userRights);
            AppContext.getUserManager().addUserRightsListener(rightsListener);
        }
    }

    private void updateRelated(List<UserRight> list) {
        if (relatedContent != null) {
            relatedContent.updateUserRights(list);
        }
    }

    /**
     * Merges a new detail model into the fragment's fields. Objects are compared by reference, so
     * an equal but new object still counts as a change, while null user, schedule, channel or
     * home-zone values keep the old ones. Any change triggers one refreshUi at the end; actors,
     * directors and related content are applied for every model. A model with the error flag only
     * shows the unavailable view.
     */
    private void onViewStateChanged(LiveDetailUiModel detail) {
        if (detail == null) return;

        if (detail.getError()) {
            showUnavailableView();
            return;
        }

        boolean shouldUpdate = false;

        User user = detail.getUser();
        if (user != null && this.user != user) {
            PayTvLog.INSTANCE.getClass();

            this.user = user;
            shouldUpdate = true;
        }

        LiveSchedule schedule = detail.getLiveSchedule();
        if (schedule != null && this.schedule != schedule) {
            PayTvLog payTvLog = PayTvLog.INSTANCE;
            LiveScheduleKt.log(schedule);
            payTvLog.getClass();

            this.schedule = schedule;
            shouldUpdate = true;
        }

        LiveChannel channel = detail.getLiveChannel();
        if (channel != null && this.channel != channel) {
            PayTvLog payTvLog = PayTvLog.INSTANCE;
            LiveChannelKt.log(channel);
            payTvLog.getClass();

            // trackDetailOpen runs here, once per new channel object, after schedule has already
            // been taken from the same model.
            this.channel = channel;
            trackDetailOpen();
            shouldUpdate = true;
        }

        // The recordable flag is taken from the model's isChannelHidden value.
        boolean isPvrEnabled = detail.isChannelHidden();
        if (this.isRecordable != isPvrEnabled) {
            PayTvLog.INSTANCE.getClass();

            this.isRecordable = isPvrEnabled;
            updateRecordingLabel();
            shouldUpdate = true;
        }

        RecordStatus recordStatus = detail.getRecStatus();
        if (recordStatus != recordingState) {
            PayTvLog.INSTANCE.getClass();

            this.recordingState = recordStatus;
            // setRecordingState stores the status again and also updates the status label, the
            // loading view and the buttons.
            setRecordingState(recordStatus);
            shouldUpdate = true;
        }

        HomeZoneStatus homeZoneStatus = detail.getHomeZoneStatus();
        if (homeZoneStatus != null && this.homeZoneStatus != homeZoneStatus) {
            PayTvLog.INSTANCE.getClass();

            this.homeZoneStatus = homeZoneStatus;
            shouldUpdate = true;
        }

        ViewState type = detail.getDetailType();
        // UNKNOWN from the model never replaces a known state, so the last content block stays
        // shown.
        if (type != ViewState.UNKNOWN && contentState != type) {
            PayTvLog.INSTANCE.getClass();

            contentState = type;
            shouldUpdate = true;
        }

        List<Subscription> subscriptions = detail.getValidSubscriptions();
        // Unlike the other fields, a null subscription list is accepted and stored.
        if (this.subscriptions != subscriptions) {
            PayTvLog.INSTANCE.getClass();

            this.subscriptions = subscriptions;
            shouldUpdate = true;
        }

        if (shouldUpdate) {
            refreshUi();
        }

        addTags(detail.getActors());
        removeTags(detail.getDirectors());

        showCatalogItems(detail.getRelatedContent());

        // The related adapter gets the home-zone status only once one is known; bindViews already
        // gave it AT_HOME.
        if (this.homeZoneStatus != null) {
            relatedContent.setHomeZoneStatus(this.homeZoneStatus);
        }
    }

    private void updateRecordingLabel() {
        if (isRecordable) {
            recordingLabel.setVisibility(View.VISIBLE);
        } else {
            recordingLabel.setVisibility(View.GONE);
        }
    }

    private void onUserChanged(User user) {
        if (isViewAttached()) {
            channelLabel.setLiveChannelLabel(channel, user);
        }
    }

    private void onScheduleListChanged(List<PVRRecordingSchedule> schedules) {
        PayTvLog.INSTANCE.getClass();

        // New schedule lists are ignored until a schedule is loaded; after that the view model
        // recomputes the recording status.
        if (schedule == null) {
            return;
        }
        viewModel10.updateRecStatus();
    }

    private void onSelectedPosition(int position) {
        PayTvLog.INSTANCE.getClass();
        // isFirstLaunch from the base class controls how the recycler lays out around the position
        // the adapter reports.
        buttonsRecycler.configureLayout(isFirstLaunch, position);
    }

    private void shareIfRequested() {
        // After one share the flag is cleared, so later button refreshes do not share again.
        if (canShareSocially(socialShare)) {
            onFlagChanged(socialShare);
            socialShare = false;
        }
    }

    /**
     * Redraws from the current fields in a fixed order: cover, user listener, recording label,
     * buttons, playback info, then the block for contentState; it does nothing once the view is
     * detached.
     */
    private void refreshUi() {
        PayTvLog payTvLog = PayTvLog.INSTANCE;
        payTvLog.getClass();

        if (!isViewAttached()) return;

        coverLayout.bind(schedule, channel, screenSize);

        // A user listener tied to the lifecycle scope is added on each refresh; onUserChanged
        // updates the channel label while the view is attached.
        AppContext.getUserManager().addUserListener(this::onUserChanged, getLifecycleScope());

        updateRecordingLabel();
        refreshButtons();

        bindPlayback(channel, isRecordable, schedule);

        switch (contentState) {
            case LIVE:
                showLiveContent();
                break;
            case UPSELLING:
                upsellingContainer.setVisibility(View.VISIBLE);
                showUpsellingList(subscriptions);
                break;
            case UPSELLING_WITHOUT_INFO:
                upsellingLabel.setUpsellingInfo(null);
                break;
        }
    }

    /**
     * Single place that applies a recording status: it stores it, updates the status label with
     * the schedule's PVR schedule, shows the loading view for the two pending states and hides it
     * for the others, then passes the status to the buttons. schedule must be set because its PVR
     * schedule is read directly.
     */
    private void setRecordingState(RecordStatus recordingState) {
        PayTvLog payTvLog = PayTvLog.INSTANCE;
        recordingState.name();
        payTvLog.getClass();

        this.recordingState = recordingState;

        statusLabel.setRecordingStatus(schedule.getPvrSchedule(), recordingState);

        if (recordingState == RecordStatus.PENDING_REC || recordingState == RecordStatus.PENDING_CANCEL) {
            showLoadingView();
        } else {
            hideLoadingView();
        }

        updateButtons(recordingState);
    }

    private void updateButtons(RecordStatus recordingState) {
        PayTvLog.INSTANCE.getClass();

        // UNKNOWN is never pushed to the adapter, so the buttons keep their last status until a
        // known one arrives.
        if (buttonsRecycler != null && recordingState != RecordStatus.UNKNOWN) {
            LiveButtonsAdapter adapter = ((LiveButtonsAdapter) buttonsRecycler.getAdapter());
            if (adapter != null) {
                adapter.setRecStatus(recordingState);
            }
        }
    }

    /**
     * Looks up every view, hides all labels, the upselling block and the error view until data
     * arrives, and wires adapters and popovers. The related card comes from the card builder, with
     * an adapter sized to the related-content card width and a related-content breadcrumb.
     */
    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.loading_layout);

        // Covers
        coverLayout = view.findViewById(R.id.cover_program_detail);
        coverLayout.showDefaultCover();

        // Labels
        channelLabel = view.findViewById(R.id.label_live_channel);
        channelLabel.setVisibility(View.GONE);

        recordingLabel = view.findViewById(R.id.pvr_info_label);
        recordingLabel.setVisibility(View.GONE);

        upsellingLabel = view.findViewById(R.id.label_info);
        upsellingLabel.setVisibility(View.GONE);

        statusLabel = view.findViewById(R.id.recording_state_details);
        statusLabel.setVisibility(View.GONE);

        send2TVLabel = view.findViewById(R.id.info_send2tv_label);
        send2TVLabel.setVisibility(View.GONE);

        availabilityLabel = view.findViewById(R.id.video_unavailable_info_label);
        availabilityLabel.setVisibility(View.GONE);

        playbackInfoLayout = view.findViewById(R.id.info_layout_program_detail);

        // Upselling
        upsellingContainer = view.findViewById(R.id.upselling_container);
        upsellingContainer.setVisibility(View.GONE);
        upsellingRecycler = view.findViewById(R.id.upselling_recycler);

        // Buttons
        buttonsRecycler = view.findViewById(R.id.live_program_buttons);

        buttonsAdapter = new LiveButtonsAdapter(getActivity(), this, this);
        buttonsRecycler.setAdapter(buttonsAdapter);

        // Related content
        relatedContainer = view.findViewById(R.id.related_layout);

        View related = contentFactory.createCard(SectionType2.RELATED_CONTENT, null, null);
        Breadcrumb breadcrumb = new Breadcrumb.Builder()
                .setUxReference(GvpConfigFacade.INSTANCE.relatedContentUxReference())
                .setName(StringResourcesKt.getString2(R.string.breadcrumb_related_content))
                .build();

        relatedContent = new RelatedContentAdapter(contentFactory.getCardWidth(SectionType2.RELATED_CONTENT), null, breadcrumb, null, getLifecycleScope());
        relatedContent.setHomeZoneStatus(homeZoneStatus == null ? HomeZoneStatus.AT_HOME : homeZoneStatus);
        contentFactory.bindAdapter(related, relatedContent);

        relatedContainer.addView(related);

        // initRecordDialog runs before initCancelDialog; each popover sets its own dismiss
        // listener.
        initRecordDialog();
        initCancelDialog();

        // Error state
        unavailableView = view.findViewById(R.id.viewError);
        unavailableView.setVisibility(View.GONE);

        DecoratorTextView messageView = view.findViewById(R.id.label_only_subscribers);
        messageView.setText(StringResourcesKt.getString2(R.string.live_only_subscribers_message));

        DecoratorTextView retryButton = view.findViewById(R.id.buttonRetry);
        retryButton.setText(StringResourcesKt.getString2(R.string.live_retry_button));
        retryButton.setOnClickListener(this::onRetryClicked);

        // onEnterScreen runs last because it sizes labels that are only assigned above.
        onEnterScreen();
    }

    private void showUpsellingList(List<Subscription> subscriptions) {
        PayTvLog.INSTANCE.getClass();

        // Each call builds a fresh layout manager and adapter, so a repeated refresh replaces the
        // list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        upsellingRecycler.setLayoutManager(layoutManager);

        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(horizontalPadding);
        // The count check keeps spacing from stacking when the list is rebuilt.
        if (upsellingRecycler.getItemDecorationCount() == 0) {
            upsellingRecycler.addItemDecoration(spacingDecoration);
        }

        SubscriptionCoverAdapter adapter = new SubscriptionCoverAdapter(paddingTop, new Breadcrumb());
        upsellingRecycler.setAdapter(adapter);
        // Old scroll listeners are cleared so each swipe is tracked once, against the current
        // adapter.
        upsellingRecycler.clearOnScrollListeners();
        upsellingRecycler.addOnScrollListener(createUpsellingListener(adapter));

        adapter.replaceItems(subscriptions);
    }

    private VisibleItemsScrollListener createUpsellingListener(SubscriptionCoverAdapter adapter) {
        return new VisibleItemsScrollListener() {
            @Override
            public void onScrolled(int position, int direction, int visibleItemCount) {
                // Each scroll sends a swipe event with the direction, the position and the ids
                // currently visible in the adapter.
                AnalyticsTracker.sendSwipe(AnalyticsEventType.BROWSE_DETAIL_UPSELLING_SWIPE,
                        direction, position, adapter.getVisibleItemIds());
            }
        };
    }

    private void showLiveContent() {
        PayTvLog payTvLog = PayTvLog.INSTANCE;
        payTvLog.getClass();
        // Re-applying the status refreshes label, loading view and buttons; the pending states are
        // skipped so an in-flight request keeps its overlay untouched.
        if (contentState == ViewState.LIVE && recordingState != RecordStatus.PENDING_CANCEL && recordingState != RecordStatus.PENDING_REC) {
            setRecordingState(recordingState);
        }
    }

    private void showUnavailableView() {
        unavailableView.setVisibility(View.VISIBLE);
    }

    private void bindPlayback(LiveChannel channel, boolean isHidden, LiveSchedule schedule) {
        // The isHidden parameter receives isRecordable from refreshUi.
        playbackInfoLayout.setView(channel, isHidden, schedule, false, null, null, null);
    }

    private void refreshContent() {
        PayTvLog.INSTANCE.getClass();
        // Content refreshes rebuild only the buttons, not the whole screen.
        refreshButtons();
    }

    private void showSubscriptionDialog() {
        if (getActivity() == null) {
            return;
        }

        AlertDialog alertDialog = AlertHelper.createSubscriptionDialog(getActivity(), subscriptions);

        // create builds the dialog views, which findViewById and getButton need before show.
        alertDialog.create();

        RadioGroup subscriptionGroup = (RadioGroup) alertDialog.findViewById(R.id.subscription_radio_group);

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The positive button gets a new listener so its click runs onSubscriptionChosen.
        positiveButton.setOnClickListener(view -> onSubscriptionChosen(subscriptionGroup, alertDialog, view));

        alertDialog.show();
    }

    private void onSubscriptionChosen(RadioGroup subscriptionGroup, AlertDialog alertDialog, View view) {
        // getCheckedRadioButtonId returns -1 when nothing is checked; otherwise the checked radio
        // button's view id is used as the subscription id.
        long checkedId = subscriptionGroup.getCheckedRadioButtonId();
        if (-1L != checkedId) {
            selectSubscription(checkedId);
        }

        // The dialog closes on every click, with or without a selection.
        alertDialog.dismiss();
    }

    /**
     * Arguments are expected from createArguments, whose keys the lifecycle methods read.
     */
    public static LiveDetailFragment newInstance(Bundle arguments) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Writes every key the fragment reads. programId and channelId are unboxed by putLong, so null
     * throws, and contentType must be non-null as well. A null event leaves "event" out, and
     * trackDetailOpen then reads UNKNOWN.
     */
    public static Bundle createArguments(Long programId, Long channelId, long startTime, String trackId, String uxReference, AnalyticsEventType event, int position, AnalyticsContentType contentType, int notificationId, int autoPlay, boolean socialShare) {
        Bundle arguments = new Bundle();
        arguments.putLong("programId", programId);
        arguments.putLong("channelId", channelId);
        arguments.putLong("timestamp", startTime);
        arguments.putString("trackID", trackId);
        arguments.putString("uxReference", uxReference);
        if (event != null) {
            arguments.putString("event", event.value());
        }
        arguments.putInt("position", position);
        arguments.putString("contentType", contentType.getValue());
        arguments.putInt("notificationId", notificationId);
        arguments.putInt("autoPlay", autoPlay);
        arguments.putBoolean("socialShare", socialShare);
        return arguments;
    }
}
