package app.detail2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.R;
import com.melvero.mca.go.common.widgets.layouts.LabelLegacyLayout;
import com.melvero.mca.go.common.widgets.layouts.SubscriptionButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.SubscriptionDetailCoverLayout;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.gvpclient.model.UserService;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent;
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.app.UserRight;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.PurchaseStatusType;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

import app.amazon.AmazonDelegate;
import analytics2.AnalyticsEventBuilder;
import app.channel3.TextViewBindings;
import app.analytics2.Breadcrumb;
import app.cards.CardBuilder;
import app.cards.SectionType2;
import app.catalog5.AppContext;
import app.livechannel.ui.LiveChannelAdapter;
import app.checkout.CancelDialog;
import purchase.dialog.PurchaseDialogController;
import app.config.ResultCallback;
import app.covers.CoverAdapter;
import app.covers.RelatedContentAdapter;
import app.di3.Qualifiers;
import app.error.GVPClientException;
import app.format.ProgramTimeFormatKt;
import app.inject.BaseActivity;
import app.lifecycle2.ActionListener;
import services.ServiceLocator;
import app.netflix.NetflixSession;
import app.purchase2.PurchaseFlowListener;
import app.resources.TextParamKey;
import app.resources.StringResourcesKt;
import app.player.ui.SpacingItemDecoration;
import app.util.DeviceUtils;
import app.alert.AlertHelper;
import app.alert.CenterSnapHelper;
import analytics.browse.AnalyticsTracker;
import coroutine.ext.CoroutineScopeExtKt;
import navigation.ExternalBrowser;
import kotlin.Lazy;
import org.koin.java.KoinJavaComponent;
import subscription.PurchaseStatus;
import cover.GenericCoverItem;
import subscriptions3.GetSubscriptionUseCase;

import java.util.List;

/**
 * A detail screen showing subscription details.
 */
public class SubscriptionDetailFragment extends BaseDetailFragment implements PurchaseFlowListener {

    // ==================================================
    // Static data
    // ==================================================

    // Bundle arguments
    private static final String ARGUMENT_ID = "id";

    // ==================================================
    // Class data
    // ==================================================

    /**
     * The subscription id.
     */
    private long subscriptionId;

    /**
     * An {@link Subscription} object with full info.
     */
    private Subscription subscription;

    /**
     * Saved reference to data repository
     */
    private GetSubscriptionUseCase contentRepository;

    /**
     * A pending event to be sent on exiting the screen.
     */
    private AnalyticsGlobalEvent pendingEvent;

    private final Lazy<CoroutineScope> userProvider = KoinJavaComponent.inject(CoroutineScope.class, Qualifiers.INSTANCE.getMainScopeQualifier());

    /**
     * Scope owned by this screen for loading the subscription.
     */
    private CoroutineScope loadScope;

    /**
     * Views
     */
    // Cover
    private SubscriptionDetailCoverLayout coverLayout;
    private LabelLegacyLayout labelLayout;

    // Header
    private DecoratorTextView titleView;
    private DecoratorTextView descriptionView;

    // Purchase area
    private SubscriptionButtonLayout actionButton;
    private DecoratorTextView priceView;

    // Channel list
    private RecyclerView channelList;
    private DecoratorTextView channelCountView;

    private View hintView;

    // Related
    private FrameLayout relatedContainer;
    private View relatedView;
    private RelatedContentAdapter relatedAdapter;

    private CardBuilder adapterFactory;

    // ==================================================
    // Constructors
    // ==================================================

    /**
     * Create new arguments.
     *
     * @param catalogItemId The catalog item id.
     *
     * @return The new {@link Bundle} for this fragment.
     */
    public static Bundle newArguments(long catalogItemId) {
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_ID, catalogItemId);

        return args;
    }

    /**
     * Get a new instance of this fragment.
     *
     * @param args Arguments to init the fragment.
     *
     * @return The new {@link SubscriptionDetailFragment} instance.
     */
    public static SubscriptionDetailFragment newInstance(Bundle args) {
        SubscriptionDetailFragment result = new SubscriptionDetailFragment();

        result.setArguments(args);

        return result;
    }

    // ==================================================
    // Override methods
    // ==================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Falls back to -1 when the bundle has no "id" key; newArguments always writes it.
        subscriptionId = args.getLong(ARGUMENT_ID, -1);
        contentRepository = ServiceLocator.subscriptionUseCase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_detail_subscription2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bind views
        bindViews(view);
    }

    @Override
    protected void onResumeScreen() {
        // Load subscription when resuming the fragment
        contentRepository.invoke(subscriptionId, 0, 15, this, loadScope());
    }

    @Override
    protected void onEnterScreen() {

        // Assign sizes to purchase box and screen
        coverLayout.setCoverSize(screenSize, posterHeight);
        labelLayout.setSize(screenSize);
        // getView() must be non-null here, so this runs only after onCreateView has returned the
        // layout.
        setViewWidth(getView().findViewById(R.id.articleContainer), screenSize);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Hiding the screen re-collects the subscription and resends the stored event.
        // sendPendingEvent does not clear pendingEvent, so the last built event goes out again on
        // every hide.
        if (!visible)  {
            reloadPage();
            sendPendingEvent();
        }
    }

    @Override
    protected void onLeaveScreen() {
        // Cancels this screen's own load scope passed to the subscription use case, so collection stops
        // when leaving the screen.
        if (loadScope != null) {
            CoroutineScopeExtKt.cancelScope(loadScope);
        }
    }

    @Override
    public void onLoadingStarted() {
        showActionArea();
    }

    @Override
    public void onSubscriptionChanged(Subscription newSubscription) {
        subscription = newSubscription;
        AnalyticsTracker.sendSubscriptionDetail(subscription);

        bindSubscription(subscription);
    }

    @Override
    public void onStatusResolved(PurchaseStatus purchaseStatus, List<LiveChannel> liveChannels,
                                 PriceItem priceItem, List<? extends QuadezoGenericCatalogItem> relatedItems,
                                 String recommendationsUxRef) {
        trackDetailLoaded(purchaseStatus, liveChannels, priceItem);
        showLiveChannels(liveChannels);
        bindRelated(relatedItems, recommendationsUxRef);
    }

    @Override
    public void onUserRightsLoaded(UserRight userRight, final PriceItem priceItem) {
        resetButtons();

        // Show Unsubscribe button
        actionButton.setText(R.string.button_unsubscribe);
        actionButton.setPrimaryButton(false);
        // The listener captures the priceItem of this call. Each later button callback installs a
        // new listener with its own price.
        actionButton.setOnClickListener((v) -> onCancelClick(priceItem));
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPriceResolved(final PriceItem priceItem) {
        resetButtons();
        showPrice(priceItem);

        // Show Subscribe button
        actionButton.setText(R.string.button_subscribe);
        actionButton.setPrimaryButton(true);
        actionButton.setOnClickListener((v) -> onPurchaseClick(priceItem, v));
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoPurchase() {
        // Show contact support button
        actionButton.setText(R.string.contact_support);
        actionButton.setPrimaryButton(true);
        actionButton.setOnClickListener((v) -> onHelpClick(v));
        actionButton.setEnabled(true);
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPriceUpdated(final PriceItem priceItem) {
        resetButtons();
        showPrice(priceItem);
        // resetButtons has hidden the action button, so only the price and the price label are
        // shown here.
        labelLayout.setPriceLabel();

    }

    @Override
    public void onPurchaseStatusChanged(PurchaseStatusType status, long expirationDate) {
        // Before updating the status, reset button state
        resetButtons();

        // Update label status
        if (AmazonDelegate.INSTANCE.isAmazonSubscription(subscription)) {
            labelLayout.showExternalLabel();
        }
        else {
            labelLayout.setPurchaseStatusLabel(status, expirationDate);
        }
    }


    /**
     * dialog and which are unused; the signature only matches the alert's click listener.
     */
    private void onPurchaseConfirmed(PriceItem priceItem, DialogInterface dialog, int which) {
        startPurchase(priceItem);
    }

    /**
     * Displays the hint/error message.
     *
     */
    private void showActionArea() {
        if (hintView != null) {
            hintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset button area.
     */
    private void resetButtons() {
        showPrice(null);
        actionButton.setVisibility(View.GONE);
        labelLayout.setVisibility(View.GONE);
    }

    /**
     * Load user services and apply its info to the views.
     */
    private void loadUserServices() {
        AppContext.userServices().getUserServices(new ResultCallback<List<UserService>>() {
            @Override
            public void onSuccess(List<UserService> results) {
            }

            @Override
            public void onError(GVPClientException error) {
            }
        }, getLifecycleScope());
    }

    /**
     * Update related content bound to the adapter, from the provided service modules.
     *
     * @param userRights the list of 'user rights' returned from a provider.
     */
    private void updateRelated(List<UserRight> userRights) {
        // Does nothing until bindRelated has created the adapter.
        if (relatedAdapter != null) {
            relatedAdapter.updateUserRights(userRights);
        }
    }

    /**
     * Binds the given subscription with the section header.
     * @param subscription Subscription to bind
     */
    private void bindSubscription(Subscription subscription) {
        coverLayout.bindSubscription(subscription, screenSize);

        TextViewBindings.setSubscriptionTitle(titleView, subscription);
        TextViewBindings.setSubscriptionShortDescription(descriptionView, subscription, true);
        TextViewBindings.setSubscriptionDescription(priceView, subscription, true);
    }

    private void trackDetailLoaded(PurchaseStatus purchaseStatus, List<LiveChannel> liveChannels,
                                   PriceItem priceItem) {
        // An UNKNOWN status builds nothing and keeps any earlier pendingEvent. Any other status
        // sends the event now and keeps it for resending on hide. The event reads the subscription
        // field, so it reflects the last onSubscriptionChanged.
        if (purchaseStatus != PurchaseStatus.UNKNOWN) {
            pendingEvent = new AnalyticsEventBuilder()
                    .setEventType(AnalyticsGlobalEventType.DETAIL_SUBSCRIPTION)
                    .setSubscriptionStatus(subscription, purchaseStatus, liveChannels, priceItem)
                    .build();

            sendPendingEvent();
        }
    }

    /**
     * Shows the channels associated to the given service and adds them on the channels container
     *
     * @param liveChannels Channels to be shown
     */
    private void showLiveChannels(final List<LiveChannel> liveChannels) {
        // liveChannels must be non-null. An empty list returns early and leaves any earlier count
        // text and channel list as they were.
        if (liveChannels.isEmpty()) {
            return;
        }

        DecoratorTextView channelsText = channelCountView;
        // For example, 12 channels give "12", which is inserted into the localised label.
        String channelsCount = "" + liveChannels.size();
        String message = ProgramTimeFormatKt.formatWithArgs(StringResourcesKt.getString(R.string.detail_subscription_live_channels),
                channelsCount);
        channelsText.setText(message);
        channelsText.setVisibility(View.VISIBLE);

        // A new adapter replaces the previous one on every call, so items never pile up across
        // reloads.
        CoverAdapter<LiveChannel> adapter = new LiveChannelAdapter(marginStart, new Breadcrumb());
        channelList.setAdapter(adapter);
        adapter.replaceItems(liveChannels);
        channelList.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the related catalog items.
     *
     * @param relatedItems list of related items
     * @param uxReference the analytics uxReference for the related items
     */
    private void bindRelated(List<? extends QuadezoGenericCatalogItem> relatedItems, String uxReference) {
        // The adapter is built once and reused on every reload. Its breadcrumb therefore keeps the
        // uxReference from the first call, and later references passed here are not applied to it.
        if (relatedAdapter == null) {
            Breadcrumb breadcrumb = new Breadcrumb.Builder()
                    .setEventType(AnalyticsEventType.BROWSE_DETAIL_RECOMMENDATION)
                    .setName(StringResourcesKt.getString(R.string.title_details_related))
                    .setUxReference(uxReference)
                    .build();

            // Create adapter for related content and link it to the card views.
            int width = adapterFactory.getCardWidth(SectionType2.RELATED_CONTENT);
            relatedAdapter = new RelatedContentAdapter(width, null, breadcrumb,
                    null, getLifecycleScope());
            adapterFactory.bindAdapter(relatedView, relatedAdapter);
        }

        // Items appear only after the rights check calls back into showRelated, within the
        // lifecycle scope.
        if (relatedItems != null && !relatedItems.isEmpty()) {

            // Check service ids and associate to view.
            ServiceLocator.getGenericItemsLoader().getGenericCoverItemsAsync(relatedItems, this::showRelated, getLifecycleScope());
        }
        else {
            // The adapter keeps its previous items; only the container is hidden.
            relatedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Show the related content.
     *
     * @param results related content.
     */
    private void showRelated(List<GenericCoverItem> results) {
        relatedContainer.setVisibility(View.VISIBLE);
        relatedAdapter.replaceItems(results);

        observeServices();
    }

    /**
     * Handles the subscribe button click.
     */
    private void onPurchaseClick(final PriceItem priceItem, View v) {
        // The confirmation alert appears only when in-app purchase is allowed and AmazonDelegate
        // recognises the subscription. Every other case goes straight to startPurchase.
        if (isPurchaseInAppAllowed(subscription) && AmazonDelegate.INSTANCE.isAmazonSubscription(subscription)) {
            showPurchaseConfirm(priceItem);
        }
        else {
            startPurchase(priceItem);
        }
    }

    /**
     * Starts the purchase action.
     *
     * @param priceItem price item to use
     */
    private void startPurchase(final PriceItem priceItem) {
        // Checks run in this order: in-app purchase, then an external URL, then the error. With
        // in-app allowed but a null priceItem, nothing happens and no error is shown.
        if (subscription == null) {
            return;
        }

        if (isPurchaseInAppAllowed(subscription)) {
            if (priceItem != null) {
                AnalyticsTracker.sendPriceModel(subscriptionId, CatalogItemType.SUBSCRIPTION, priceItem,
                        AnalyticsEventType.BROWSE_PURCHASE_SUBSCRIPTION_ENTER);

                showPurchaseDialog(priceItem);
                trackAddToCart(subscription, priceItem);
            }
        }
        else if (hasExternalPurchaseUrl(subscription)) {
            // hasExternalPurchaseUrl only rejects null. An empty URL still reaches
            // openPurchaseUrl, which shows the invalid-link error.
            openPurchaseUrl(subscription.externalPurchaseUrl);
            trackExternalPurchase(subscription, priceItem);
        }
        else {
            // No purchase option for this subscription: set invalid url error
            showInvalidUrlError(subscription.externalPurchaseUrl);
        }
    }

    /**
     * Displays an alert to confirm the purchase of the current subscription
     *
     * @param priceItem The item's price model.
     */
    private void showPurchaseConfirm(final PriceItem priceItem) {

        AlertHelper.showTwoButtonDialog(getActivity(), "",
                StringResourcesKt.getString(R.string.alert_msg_purchase_subscription),
                R.string.tv_login_login_button_text,
                (dialog, which) -> onPurchaseConfirmed(priceItem, dialog, which),
                R.string.cancel,
                (dialog, which) -> dialog.dismiss(), false, null);
    }

    /**
     * Shows the in-app purchase dialog.
     */
    private void showPurchaseDialog(final PriceItem priceItem) {
        // The in-app purchase flow shows the purchase dialog, while the unsubscribe flow in
        // showCancelDialog shows a CancelDialog.
        final PurchaseDialogController purchaseDialog = new PurchaseDialogController(getActivity(), getLifecycleScope());
        purchaseDialog.setActionListener(new ActionListener() {
            @Override
            public void onConfirm() {
                // The page is reloaded before the AmazonDelegate flow starts.
                reloadPage();

                AmazonDelegate amazonDelegate = AmazonDelegate.INSTANCE;
                if (amazonDelegate.isAmazonSubscription(subscription)) {
                    amazonDelegate.start(getActivity());
                }
            }

            @Override
            public void onCancel() {
            }
        });

        purchaseDialog.show(subscription, priceItem);
    }

    /**
     * Handles the unsubscribe button click.
     */
    private void onCancelClick(PriceItem priceItem) {
        if (subscription == null) {
            return;
        }

        // If it is possible to cancel in APP
        if (isCancelInAppAllowed(subscription)) {
            // The cancel event is sent with no price, unlike the purchase event in startPurchase.
            AnalyticsTracker.sendPriceModel(subscriptionId, CatalogItemType.SUBSCRIPTION, null, AnalyticsEventType.BROWSE_CANCEL_SUBSCRIPTION_ENTER);
            showCancelDialog(priceItem);
            trackCancel(subscription);
        }
        // Otherwise, if it has external url for cancellation -> open it
        else if (hasExternalCancelUrl(subscription)) {
            openCancelUrl(subscription.externalCancelationUrl);
            trackExternalCancel(subscription);
        }
        else {
            showInvalidUrlError(subscription.externalCancelationUrl);
        }
    }

    /**
     * Shows the in-app cancellation dialog.
     */
    private void showCancelDialog(PriceItem priceItem) {
        // The casts require the host activity to be a BaseActivity and this fragment's root view
        // to be a FrameLayout. Anything else throws ClassCastException when the unsubscribe dialog
        // opens.
        final CancelDialog cancelDialog = new CancelDialog((BaseActivity) getActivity(), (FrameLayout) getView());
        cancelDialog.setListener(new ActionListener() {
            @Override
            public void onConfirm() {
                reloadPage();
            }

            @Override
            public void onCancel() {
            }
        });
        cancelDialog.show(subscription, priceItem);
    }

    private void reloadPage() {
        // The re-collect is wrapped in beginUpdate and endUpdate on the service modules. User
        // services are reloaded only after endUpdate.
        AppContext.getUserManager().clearSession();
        contentRepository.invoke(subscriptionId, 0, 15, this, loadScope());
        AppContext.getUserManager().refreshUserData();

        loadUserServices();
    }

    private CoroutineScope loadScope() {
        if (loadScope == null || !CoroutineScopeKt.isActive(loadScope)) {
            loadScope = CoroutineScopeKt.CoroutineScope(userProvider.getValue().getCoroutineContext()
                    .plus(SupervisorKt.SupervisorJob(null)));
        }
        return loadScope;
    }

    /**
     * Called when user retries the service subscription check.
     *
     */
    private void onRetryClick(final View v) {
        // Hides the hint before retrying; onLoadingStarted shows it again once loading starts.
        hintView.setVisibility(View.GONE);
        contentRepository.invoke(subscriptionId, 0, 15, this, loadScope());
    }

    /**
     * Called when user asks for help.
     *
     */
    private void onHelpClick(final View v) {
        openSignIn();
    }

    private void openSignIn() {
        NetflixSession.startSubscription();
    }


    /**
     * Method used to init the views
     * @param content Root view to extract views from
     */
    private void bindViews(View content) {
        // Cover and actions
        coverLayout = content.findViewById(R.id.purchaseBox);
        labelLayout = content.findViewById(R.id.subscription_label);
        // The label, action button and hint start hidden; the loading and purchase callbacks
        // decide when each is shown.
        labelLayout.setVisibility(View.GONE);

        // Header
        titleView = content.findViewById(R.id.title);
        if(isFirstLaunch) {
            // getDimensionPixelSize already returns pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            int titleSize = getActivity().getResources().getDimensionPixelSize(R.dimen.detail_first_title_text_size);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        descriptionView = content.findViewById(R.id.description);

        // Footer
        actionButton = content.findViewById(R.id.btnPurchase);
        actionButton.setVisibility(View.GONE);
        // After the first launch the button takes its parent's full width.
        if(!isFirstLaunch) {
            setViewWidth(actionButton, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        priceView = content.findViewById(R.id.priceMessage);

        channelCountView = content.findViewById(R.id.articleChannelsText);
        channelList = content.findViewById(R.id.channelsList);
        setupChannelList(channelList);

        // Show a view depending on the current data status.
        hintView = content.findViewById(R.id.hint_layout);
        hintView.setVisibility(View.GONE);
        DecoratorTextView hintMsg = content.findViewById(R.id.hint_message);
        hintMsg.setText(StringResourcesKt.getString(R.string.media_entry_unavailable));
        DecoratorTextView hintRetry = content.findViewById(R.id.hint_retry);
        hintRetry.setText(StringResourcesKt.getString(R.string.retry));
        hintRetry.setOnClickListener(this::onRetryClick);

        // Related content
        relatedContainer = content.findViewById(R.id.relatedContentLayout);
        adapterFactory = getViewModel();
        relatedView = adapterFactory.createCard(SectionType2.RELATED_CONTENT, null, null);
        relatedAdapter = null;
        adapterFactory.setHeaderTitle(relatedView, StringResourcesKt.getString(R.string.recomendations_related_subscriptions_title));
        relatedContainer.addView(relatedView);
    }

    /**
     * Initialize the subscription channel list This method sets the attributes
     * of the horizontal list and adds the card spacing
     *  @param channelList The list to be modified
     */
    private void setupChannelList(RecyclerView channelList) {
        CenterSnapHelper scrollHelper = new CenterSnapHelper();
        // Clears any existing fling listener before attaching, because androidx snap helpers throw
        // IllegalStateException when the list already has one.
        channelList.setOnFlingListener(null);
        scrollHelper.attachToRecyclerView(channelList);
        channelList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(verticalPadding);

        channelList.addItemDecoration(spacingDecoration);
    }

    /**
     * Set a width to a view.
     *
     * @param view  the target view.
     * @param width the width to set.
     */
    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Existing params are edited in place, and the new width applies when the view is next
        // laid out. Without params, the height falls back to WRAP_CONTENT.
        if (params != null) {
            params.width = width;
        }
        else {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Link to the observable for observing changes on the data.
     */
    private void observeServices() {
        AppContext.getUserManager().addUserRightsListener(this::updateRelated);
    }

    /**
     * Determines whether you can unsubscribe the subscription from the app
     *
     */
    private boolean isCancelInAppAllowed(Subscription subscription) {
        return subscription != null && subscription.cancelationInAppAllowed;
    }

    /**
     * Checks if exists an external cancel url
     *
     * @param subscription subscription item to check
     * @return true if exists an external cancel url
     */
    private boolean hasExternalCancelUrl(Subscription subscription) {
        return subscription != null && (subscription.externalCancelationUrl != null);
    }

    /**
     * Checks if it is possible to make purchases in the app.
     *
     */
    private boolean isPurchaseInAppAllowed(Subscription subscription) {
        return subscription != null && subscription.purchaseInAppAllowed;
    }

    /**
     * Checks if exists an external purchase url
     *
     */
    private boolean hasExternalPurchaseUrl(Subscription subscription) {
        return subscription != null && (subscription.externalPurchaseUrl != null);
    }

    /**
     * Reads subscription.getId(), so only call this once subscription is set; every caller here
     * runs after a null check on it. The url may be null, for example from the last branch of
     * startPurchase.
     */
    private void showInvalidUrlError(String url) {
        AlertHelper.showErrorMessage(getActivity(), R.string.error_link_unavailable,
                TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION);

        AnalyticsTracker.sendInvalidUrl(subscription.getId(), CatalogItemType.SUBSCRIPTION, url,
                "Subscription with invalid url");
    }

    /**
     * Opens external cancel url on the browser
     *
     * @param url url to open
     */
    private void openCancelUrl(String url) {
        String externalUrlTitle = StringResourcesKt.getString(R.string.subscription_cancel_link_dialog_title);
        // An empty URL is treated the same as null.
        if (url == null || url.isEmpty()) {
            showInvalidUrlError(subscription.externalCancelationUrl);
        }
        else {
            openUrl(url, externalUrlTitle);
        }
    }

    /**
     * Opens external purchase url on the browser
     *
     * @param url url to open
     */
    private void openPurchaseUrl(String url) {
        String externalUrlTitle = StringResourcesKt.getString(R.string.subscription_purchase_link_dialog_title);
        if (url == null || url.isEmpty()) {
            showInvalidUrlError(subscription.externalPurchaseUrl);
        }
        else {
            openUrl(url, externalUrlTitle);
        }
    }

    /**
     * Open external url on the browser
     *
     * @param url   url to open
     * @param title dialog title
     */
    private void openUrl(String url, String title) {
        // A URL the device cannot open gets the same invalid-link error as a missing one.
        if (DeviceUtils.canOpenUrl(url)) {
            ExternalBrowser.open(url, title);
        }
        else {
            showInvalidUrlError(url);
        }
    }

    /**
     * Sends the stored pending event to analytics.
     */
    private void sendPendingEvent() {
        if (pendingEvent != null) {
            ServiceLocator.getAnalyticsTracker().track(pendingEvent);
        }
    }

    private void trackAddToCart(Subscription subscription, PriceItem priceItem) {
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_SVOD_ADD_TO_CART)
                .setSubscriptionPrice(subscription, priceItem)
                .build());
    }

    private void trackCancel(Subscription subscription) {
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL)
                .setSubscription(subscription)
                .build());
    }

    private void trackExternalPurchase(Subscription subscription, PriceItem priceItem) {
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_SVOD_EXTERNAL)
                .setSubscriptionPriceLink(subscription, priceItem, subscription.externalPurchaseUrl)
                .build());
    }

    private void trackExternalCancel(Subscription subscription) {
        ServiceLocator.getAnalyticsTracker().track(new AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL_EXTERNAL)
                .setSubscriptionLink(subscription, subscription.externalCancelationUrl)
                .build());
    }

    private void showPrice(PriceItem priceItem) {
        coverLayout.bindPrice(priceItem);
    }
}
