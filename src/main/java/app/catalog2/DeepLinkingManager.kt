/*
 * Routes the deep link currently held by DeepLinkParser to a screen or action, choosing the
 * handler from the link's first path segment. navigateToDeepLinkIfNeeded is the entry point: it
 * routes at once, or it first waits on the catalog state flow or the EPG flow until data is ready
 * and then calls routeDeepLink. Each handler reads its own parts of the URI through DeepLinkParser
 * and opens the target through Analytics or HomeEpgNavigator, and most then call sendAnalytics
 * with the content or channel id. routeDeepLink sets currentItemType before any handler runs, and
 * sendAnalytics reads it when it builds events. Live schedules are resolved through
 * LiveScheduleRepository and checked against the user's channel map in loadLiveDetail before
 * anything opens.
 */
package app.catalog2

import android.net.Uri
import app.analytics2.AnalyticsGlobal
import app.analytics2.Breadcrumb
import app.analytics2.SectionItem
import app.catalog5.LoadState
import app.catalog5.parseLongOrPid
import app.channel.store.GetCatalogUseCase
import app.channel.store.ChannelCatalogManager
import app.config.SingleCallback
import app.config2.GvpConfigFacade
import app.di.AppConfigQualifiers
import app.di3.Qualifiers
import app.epg.LiveChannelsState
import app.epg.lineup2.EpgFlowProvider
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.schedule.LiveScheduleRepository
import app.security.isNotNull
import app.session4.AppPreferences
import app.share.ShareActions
import analytics2.AnalyticsEventBuilder
import catalog.CatalogState
import app.result.OutcomeUtils
import app.result.Result
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.isVideoPlaylist
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.getPid
import livechannel.playback.ChannelMapValidator
import navigation.Analytics
import navigation.ExternalBrowser
import navigation.HomeEpgNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Handles deep linking events by filtering the url and deciding what
 * to do with the data
 */
object DeepLinkingManager : KoinComponent {
    private val analyticsTracker: AnalyticsGlobal by inject()
    private val contentService: ShareActions by inject()
    private val playbackService: EpgFlowProvider by inject()
    private val userSession: ProfileRepository by inject()
    /**
     * Every handler runs in this scope, which routeDeepLink passes down, and so do the collectors
     * in navigateToDeepLinkIfNeeded that wait for data.
     */
    private val appScope: CoroutineScope by inject(Qualifiers.ioScopeQualifier)

    /**
     * The config flags are functions, so each check reads the value at the time of the call rather
     * than at injection. This one decides whether Event.Success in openSettings opens the account
     * screen.
     */
    private val settingsFlag: () -> Boolean by inject(
        AppConfigQualifiers.settingsConsentEnabledKey
    )

    /**
     * Bound to favoriteChannelEnabledKey. With subscriptionFlag it gates openManageChannels, and
     * either flag being true is enough.
     */
    private val loggedInFlag: () -> Boolean by inject(
        AppConfigQualifiers.favoriteChannelEnabledKey
    )

    private val subscriptionFlag: () -> Boolean by inject(
        AppConfigQualifiers.lineUpOrderingEnabledKey
    )

    private val channelRepository: ChannelCatalogManager by inject()
    private val catalogRepository: GetCatalogUseCase by inject()

    /**
     * State shared between routing and analytics. routeDeepLink overwrites it from the full URI
     * string for each routed link, and sendAnalytics reads it for every event and for
     * shareReceived. It stays NONE until the first link is routed.
     */
    private var currentItemType = ItemType.NONE

    /**
     * Reached only when channelRepository.isReady() holds. The channel found for the parsed
     * channelId is passed on as returned, and the parsed index becomes the breadcrumb position.
     */
    private fun openCatalog(deepLinkingUri: Uri, scope: CoroutineScope) {
        val catalogUri = DeepLinkParser.parseContentRef(deepLinkingUri)
        val channel = channelRepository.getChannelById(catalogUri.channelId)
        Analytics.openChannelDetails(
            channel = channel,
            isDeepLinking = true,
            breadcrumb = Breadcrumb(
                itemList = SectionItem(position = catalogUri.index)
            )
        )
        sendAnalytics(catalogUri.channelId, deepLinkingUri, scope)
    }

    private fun openChannel(deepLinkingUri: Uri, scope: CoroutineScope) {
        // A link that is just the section name opens the channel list and sends no analytics.
        if (DeepLinkParser.hasSingleSegment(deepLinkingUri)) {
            // Open the "Channels" section
            HomeEpgNavigator.openChannelList()
        } else {
            val channelUri = DeepLinkParser.parseTwoIdRef(deepLinkingUri)


            PayTvLog.d("ChannelUri opening: $channelUri")

            // Declared var because a four-segment link can replace it with the sub-channel below.
            var channel: QuadezoChannel? = channelRepository.getChannelById(channelUri.channelId)
            // A video-playlist channel opens as a playlist even when the link also names a
            // sub-channel.
            if (channel != null && channel.isVideoPlaylist) {
                Analytics.openVideoPlaylist(channel.pid, isDeepLinking = true, breadcrumb = Breadcrumb())
            } else {
                // With four segments the channel is replaced by the sub-channel lookup. If
                // subChannelId is null, the let yields null, so channel becomes null and not the
                // parent.
                if (DeepLinkParser.hasFourSegments(deepLinkingUri)) {
                    channel = channelUri.subChannelId?.let {
                        channelRepository.getChannelById(it)
                    }
                }
                Analytics.openChannelDetails(
                    channel = channel,
                    isDeepLinking = true,
                    breadcrumb = Breadcrumb(
                        itemList = SectionItem(position = channelUri.index)
                    )
                )
            }
            // Analytics always use the top-level channelId, even when a sub-channel was opened.
            sendAnalytics(channelUri.channelId, deepLinkingUri, scope)
        }
    }

    private fun openLive(liveUri: DetailUri, scope: CoroutineScope) {
        PayTvLog.d("openLive: $liveUri")
        // A contentId of -1 or lower opens nothing and falls back to nothing.
        if (liveUri.contentId > -1) {
            get<LiveScheduleRepository>().fetchProgramAsync(
                liveUri.contentId,
                object : SingleCallback<LiveSchedule?> {
                    // The local lookup comes first. Only a null result triggers the network
                    // fallback, retrieveLiveScheduleFromGVP.
                    override fun onSuccess(result: LiveSchedule?) {
                        if (result != null) {
                            loadLiveDetail(result, liveUri.autoPlay, liveUri.socialShare, scope)
                        } else {
                            retrieveLiveScheduleFromGVP(
                                liveUri.contentId,
                                liveUri.autoPlay,
                                liveUri.socialShare,
                                scope
                            )
                        }
                    }
                },
                scope
            )
        }
    }

    private fun openDetails(deepLinkingUri: Uri, scope: CoroutineScope) {
        PayTvLog.d("openDetails$deepLinkingUri")
        val detailUri = DeepLinkParser.parseDetailUri(deepLinkingUri)
        // The type is compared upper-cased, so "live" and "Live" both match "LIVE". Any other
        // value, including an empty type, opens a list that carries the autoplay, social-share and
        // voucher data.
        when (detailUri.contentType.uppercase(Locale.getDefault())) {
            "LIVE-SERIE" -> Analytics.openLiveSeries(
                serieId = detailUri.contentId,
                breadcrumb = Breadcrumb()
            )
            "LIVE" -> openLive(detailUri, scope)
            "SUBSCRIPTION" -> Analytics.openSubscription(detailUri.contentId)
            else -> Analytics.openList(
                contentId = detailUri.contentId,
                breadcrumb = Breadcrumb.Builder()
                    .setAutoPlay(detailUri.autoPlay)
                    .setSocialShare(detailUri.socialShare)
                    .setVoucher(detailUri.voucherCode).build()
            )
        }
        // Cowatching links still open the detail screen above, then also open externally. For SER
        // and LSR the id is a string taken from the URI; other types derive it through getPid from
        // the numeric contentId.
        if (detailUri.isCowatching) {
            val itemType = DeepLinkParser.parseItemType(deepLinkingUri.toString())
            val contentId = if (itemType == ItemType.SER || itemType == ItemType.LSR) {
                DeepLinkParser.getRelevant(deepLinkingUri)
            } else {
                itemType.getPid(detailUri.contentId)
            }
            // The string id is converted back to a Long only for analytics. ExternalBrowser
            // receives the string form.
            sendAnalytics(contentId.parseLongOrPid(), deepLinkingUri, scope)
            ExternalBrowser.openExternal(
                contentId,
                detailUri.cowatchingId
            )
            return
        } else {
            sendAnalytics(detailUri.contentId, deepLinkingUri, scope)
        }
    }

    private fun activateDevice(deepLinkingUri: Uri) {
        PayTvLog.d("activateDevice: $deepLinkingUri")
        // The challenge and name both come from the URI and are shown on the activation screen as
        // given.
        HomeEpgNavigator.showActivation(
            DeepLinkParser.getChallenge(deepLinkingUri),
            DeepLinkParser.getName(deepLinkingUri)
        )
    }

    private fun openManageChannels() {
        PayTvLog.d("openManageChannels")
        // When both flags are false nothing opens, but routeDeepLink still resets the session, so
        // the link is dropped.
        if (loggedInFlag() || subscriptionFlag()) {
            HomeEpgNavigator.showManageChannels(false)
        }
    }

    private fun openSettings(deepLinkingUri: Uri) {
        when (DeepLinkParser.parseSettingsSection(deepLinkingUri)) {
            // routeDeepLink never resets the session for SETTINGS, so the branches here that open
            // a final screen reset it themselves.
            Event.Expanded -> {
                DeepLinkParser.resetSession()
                HomeEpgNavigator.openSettingsMain()
            }
            // These sections open without a reset, so the link stays current in DeepLinkParser.
            Event.Loading,
            Event.Retry,
            Event.Resumed -> HomeEpgNavigator.openSettingsSection()
            Event.Success -> {
                // With the flag off, nothing opens and the session is kept.
                if (settingsFlag()) {
                    DeepLinkParser.resetSession()
                    HomeEpgNavigator.openSettingsAccount()
                }
            }
            else -> HomeEpgNavigator.openSettingsFallback()
        }
    }

    private fun processTvGuideDeepLinking(deepLinkingUri: Uri, scope: CoroutineScope) {
        val tvGuideUri = DeepLinkParser.parsePlayback(deepLinkingUri)
        PayTvLog.d("openTvGuide $tvGuideUri")
        // Analytics are sent before the branch, so they fire whether a schedule opens or the EPG
        // fallback is shown.
        sendAnalytics(tvGuideUri.channelId, deepLinkingUri, scope)
        if (!tvGuideUri.isEPGUri) {
            // The schedule lookup for the channel runs on Dispatchers.Default. Its result, which
            // may be null, goes to loadLiveDetail, which ignores null.
            scope.launch(Dispatchers.Default) {
                PayTvLog.d("Launching openTvGuide")
                val liveScheduleRepository = get<LiveScheduleRepository>()
                val schedule = liveScheduleRepository.getLiveSchedule(tvGuideUri.channelId)
                loadLiveDetail(schedule, tvGuideUri.autoPlay, tvGuideUri.socialShare, scope)
            }
        } else {
            HomeEpgNavigator.openEpgFallback()
        }
    }

    private fun retrieveLiveScheduleFromGVP(
        liveScheduleId: Long,
        isAutoPlay: PlayMode,
        isSocialShare: Boolean,
        scope: CoroutineScope
    ) {
        PayTvLog.d("Retrieving live schedule: $liveScheduleId")
        // Launched with the caller's scope context as is. Only a Success result reaches
        // loadLiveDetail.
        scope.launch {
            val repository = get<LiveScheduleRepository>()
            val result = repository.getLiveScheduleById(liveScheduleId)
            when (result) {
                is Result.Success -> {
                    loadLiveDetail(result.data, isAutoPlay, isSocialShare, scope)
                }
                is Result.Failure -> {
                    // The error is logged and nothing is opened
                    val error: GVPClientException = result.data
                    PayTvLog.d("Retrieving live schedule $liveScheduleId failed: $error")
                }
            }
        }
    }

    private fun sendAnalytics(
        contentId: Long,
        uri: Uri,
        scope: CoroutineScope
    ) {
        PayTvLog.d("sendAnalytics contentId: $contentId uri: $uri")
        // The cowatching event does not depend on the share block below. A link with a cowatching
        // id can produce both events.
        if (DeepLinkParser.hasCowatchingId(uri)) {
            val analyticsEvent = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.COWATCHING)
                .setContentSession(
                    id = contentId,
                    itemType = currentItemType,
                    sessionId = DeepLinkParser.getCowatchingId(uri)
                )
            analyticsTracker.track(analyticsEvent.build())
        }
        val isShared = DeepLinkParser.hasShare(uri)
        // The share event is sent only when the config allows it and the link has no share marker.
        // Inside this branch isShared is always false, so share is always sent as false.
        if (GvpConfigFacade.isCowatchingAnalyticsEnabled() && !isShared) {
            // Missing referral parts become empty strings and a missing device type becomes 0, so
            // the event and shareReceived always get non-null values.
            val cowatchingSenderUser = DeepLinkParser.getRef(uri) ?: ""
            val cowatchingSenderProfile = DeepLinkParser.getRefPartner(uri) ?: ""
            val cowatchingDeviceDisplayName = DeepLinkParser.getView(uri) ?: ""
            val cowatchingDeviceType = DeepLinkParser.getDeviceType(uri)?.toInt() ?: 0
            scope.launch {
                // The user id and profile name are read inside the coroutine, after the URI values
                // above were captured.
                val externalUserId = AppPreferences.getExternalUserId()
                val profileName = userSession.getProfileName()
                val analyticsEventBuilder = AnalyticsEventBuilder()
                    .setEventType(AnalyticsGlobalEventType.SHARE_EXTERNAL)
                // The device variant also carries the display name and device type. The plain share
                // variant omits them.
                if (GvpConfigFacade.isShareDeviceEnabled()) {
                    analyticsEventBuilder.setContentDevice(
                        id = contentId,
                        itemType = currentItemType,
                        originUser = cowatchingSenderUser,
                        originProfile = cowatchingSenderProfile,
                        share = isShared,
                        view = cowatchingDeviceDisplayName,
                        deviceType = cowatchingDeviceType
                    )
                } else {
                    analyticsEventBuilder.setContentShare(
                        id = contentId,
                        itemType = currentItemType,
                        originUser = cowatchingSenderUser,
                        originProfile = cowatchingSenderProfile,
                        share = isShared
                    )
                }
                // The event is tracked first. shareReceived then reports the same content and
                // sender values, adding the user id and profile name.
                analyticsTracker.track(analyticsEventBuilder.build())
                contentService.shareReceived(
                    contentId = contentId,
                    itemType = currentItemType.value,
                    senderProfile = cowatchingSenderProfile,
                    senderUser = cowatchingSenderUser,
                    view = cowatchingDeviceDisplayName,
                    deviceType = cowatchingDeviceType,
                    userId = externalUserId,
                    profileId = profileName
                )
            }
            return
        }
    }

    /**
     * A null schedule does nothing. Otherwise the work runs on the IO dispatcher from Koin.
     */
    private fun loadLiveDetail(
        liveSchedule: LiveSchedule?,
        autoPlay: PlayMode,
        isSocialShare: Boolean,
        scope: CoroutineScope
    ) {
        PayTvLog.d("playLiveSchedule : $liveSchedule")
        liveSchedule?.let {
            scope.launch(get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier)) {
                val channelMapFilteredEnabled =
                    get<() -> Boolean>(AppConfigQualifiers.channelMapFilteredEnabledKey)
                val resultChannel =
                    get<ChannelMapValidator>().isValidForUserChannelMap(liveSchedule,
                        channelMapFilteredEnabled.invoke())
                // A failed validation outcome gives null and a false result skips the block, so
                // only a confirmed valid schedule opens.
                OutcomeUtils.valueOrNull(resultChannel)?.let { isValid ->
                    if (isValid) {
                        PayTvLog.d("playLiveSchedule : ${liveSchedule.id}")
                        Analytics.openLiveSchedule(liveSchedule.id,
                            Breadcrumb.Builder()
                                .setAutoPlay(autoPlay)
                                .setSocialShare(isSocialShare)
                                .build(),
                            scope)
                    }
                }
            }
        }
    }

    /**
     * Does nothing if no URI is current. The first path segment is matched ignoring case, and the
     * first match wins.
     */
    private fun routeDeepLink() {
        PayTvLog.d("Routing Initial deep link")
        val uri = DeepLinkParser.getCurrentUri() ?: return
        val type = uri.pathSegments?.getOrNull(0)
        // Must run before any handler, because sendAnalytics reads currentItemType.
        currentItemType = DeepLinkParser.parseItemType(uri.toString())
        if ("DETAILS".equals(type, true)) {
            openDetails(uri, appScope)
            DeepLinkParser.resetSession()
            return
        }

        // If the channel repository is not ready, no later check matches "CHANNELS" either.
        // Nothing opens and the session is not reset, so the link is still current on a later
        // call.
        if ("CHANNELS".equals(type, true) && channelRepository.isReady()) {
            openChannel(uri, appScope)
            DeepLinkParser.resetSession()
            return
        }

        if ("CATALOG".equals(type, true) && channelRepository.isReady()) {
            openCatalog(uri, appScope)
            DeepLinkParser.resetSession()
            return
        }

        if ("TV-GUIDE".equals(type, true)) {
            processTvGuideDeepLinking(uri, appScope)
            DeepLinkParser.resetSession()
            return
        }

        if ("ACTIVATE".equals(type, true)) {
            activateDevice(uri)
            DeepLinkParser.resetSession()
            return
        }

        // MY-TV and SETTINGS return without a reset here. For MY-TV the link therefore stays
        // current after the screen opens.
        if ("MY-TV".equals(type, true)) {
            HomeEpgNavigator.openMyTv()
            return
        }

        if ("SETTINGS".equals(type, true)) {
            openSettings(uri)
            return
        }

        if ("MANAGE-CHANNELS".equals(type, true)) {
            openManageChannels()
            DeepLinkParser.resetSession()
            return
        }
    }

    /**
     * The three branches differ only in when routeDeepLink runs: after the catalog is ready, after
     * the EPG finishes loading, or at once.
     */
    fun navigateToDeepLinkIfNeeded() {
        if (DeepLinkParser.getCurrentUrl().isNotNull()) {
            PayTvLog.d("Current Deep link received")
            when {
                DeepLinkParser.isUnknownPath() -> {
                    appScope.launch {
                        catalogRepository.getState().collect {
                            when (it) {
                                // After routing once, the coroutine cancels itself so that later
                                // CHANNELS_INFO_READY emissions cannot route the same link again.
                                CatalogState.CHANNELS_INFO_READY -> {
                                    routeDeepLink()
                                    cancel()
                                }
                                // ERROR is also the state before the catalog has loaded, so
                                // the link waits for the next emission.
                                CatalogState.ERROR -> {}
                            }
                        }
                    }
                }
                DeepLinkParser.isManageChannels() -> {
                    appScope.launch {
                        playbackService.epgFlow.collect {
                            // Only the two updating states are checked. Any other emission, or
                            // these states before processStatus reaches END, is ignored and the
                            // collector keeps waiting.
                            if (it is LiveChannelsState.UpdatingLiveChannels ||
                                it is LiveChannelsState.UpdatingLiveSchedulesToday
                            ) {
                                if (it.processStatus == LoadState.END) {
                                    routeDeepLink()
                                    // Cancels this collector's own job so routing happens a single
                                    // time.
                                    coroutineContext.job.cancel()
                                }
                            }
                        }
                    }
                }
                else -> routeDeepLink()
            }
        } else {
            // No URL is current, so nothing is routed and no collector is started.
            PayTvLog.d("No deep link received")
        }
    }
}
