/*
 * Collects the parts of one analytics event through chained setters and turns them into an
 * AnalyticsGlobalEvent in build. Each setter stores or replaces one field of the builder and
 * returns the same builder, so calls can be chained in any order before build. Several setters
 * write the same field, above all content, login and subscription, so within one chain the last
 * such call decides what is sent. Nothing is reset by build, so building twice sends the same
 * values again. The user and filter properties are single objects that their setters change in
 * place rather than replace.
 */
package analytics2

import app.analytics2.Breadcrumb
import app.analytics2.SectionItem

import app.analytics5.formatInteger
import app.analytics5.toContentFilter

import app.error.GVPClientException

import app.ui.mytv.toKey

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalChannel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalCredentialReset
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEpg
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalFilterProperties
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalListData
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoad
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLogin
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalPVRRecordingSchedule
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalRegistration
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSTAData
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSearch
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalUserProperties
import com.melvero.mca.gvpclient.model.analytics.ConfigurationOption
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.analytics.ContentFilter
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.toAnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFSubscription
import com.melvero.mca.gvpclient.model.bff.toAnalyticsGlobalSubscription
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.SectionType

import subscription.PurchaseStatus

/**
 * State lives only in the private fields below. Every field except userProperties,
 * filterProperties and epg starts as null, so any part that no setter touched reaches the event as
 * null.
 */
class AnalyticsEventBuilder {
    private var eventType: AnalyticsGlobalEventType? = null
    /**
     * Written by the pid, deeplink, session, origin, error and item-based setters alike; each of
     * them replaces the whole object, so earlier content details are lost rather than merged.
     */
    private var content: AnalyticsGlobalContent? = null
    /**
     * Shared by setAutoLoginStatus, setLoginUser and setLoginError; whichever runs last wins, and
     * a null argument to any of them clears a value set earlier.
     */
    private var login: AnalyticsGlobalLogin? = null

    private var configurationOption: ConfigurationOption? = null

    private var actionType: ContentActionType? = null

    private var search: AnalyticsGlobalSearch? = null

    /**
     * Shared by every subscription setter, each of which builds a fresh
     * AnalyticsGlobalSubscription and overwrites the previous one.
     */
    private var subscription: AnalyticsGlobalSubscription? = null

    private var pvrRecordingSchedule: AnalyticsGlobalPVRRecordingSchedule? = null

    private var transactionId: String? = null

    private var listData: AnalyticsGlobalListData? = null

    private var channel: AnalyticsGlobalChannel? = null

    private var credentialReset: AnalyticsGlobalCredentialReset? = null

    private var registration: AnalyticsGlobalRegistration? = null

    private var recordingId: Long? = null

    private var zappingDirection: String? = null

    private var load: AnalyticsGlobalLoad? = null

    private var loadTime: AnalyticsGlobalLoadTime? = null

    private var staData: AnalyticsGlobalSTAData? = null

    /**
     * Created once and only changed in place by setUserProperties, so the event carries a non-null
     * user properties object even when that setter is never called.
     */
    private var userProperties = AnalyticsGlobalUserProperties()

    /**
     * Created once and changed in place by setFilter, so filter values from earlier calls stay
     * unless a later call overwrites them.
     */
    private var filterProperties = AnalyticsGlobalFilterProperties()

    /**
     * Starts with an empty epg object rather than null, so an event includes epg data by default;
     * it becomes null only through setEpg(null) or setEpgFromChannel with a null channel.
     */
    private var epg: AnalyticsGlobalEpg? = AnalyticsGlobalEpg()

    fun setAction(
        action: ContentActionType
    ) : AnalyticsEventBuilder {
        actionType = action
        return this
    }

    fun setContentPid(
        pid: String
    ) : AnalyticsEventBuilder {
        // Replaces any earlier content with an object that holds only the pid, so item details set
        // before this call are dropped.
        content = AnalyticsGlobalContent(pid = pid)
        return this
    }

    fun setCredentialReset(
        eventName: String
    ) : AnalyticsEventBuilder {
        credentialReset = AnalyticsGlobalCredentialReset(eventName)
        return this
    }

    fun setContentDeeplink(
        deeplinkingUrl: String?,
    ) : AnalyticsEventBuilder {
        // A null URL sets content to null, which also erases content set by an earlier call in the
        // same chain.
        content = deeplinkingUrl?.let { AnalyticsGlobalContent(deeplinkingURL = it) }
        return this
    }

    fun setEpg(
        epg: AnalyticsGlobalEpg?,
    ) : AnalyticsEventBuilder {
        this.epg = epg
        return this
    }

    fun setEpgFromChannel(
        actionType: String,
        liveChannel: LiveChannel?,
        exception: GVPClientException?,
    ) : AnalyticsEventBuilder {
        // With a null channel the lambda does not run and epg becomes null, replacing the default
        // empty epg; otherwise the channel derives the epg from the action type and the optional
        // exception.
        epg = liveChannel?.let { liveChannel.fromEpgError(
            actionType,
            exception
        ) }

        return this
    }

    fun setEventType(
        event: AnalyticsGlobalEventType,
    ) : AnalyticsEventBuilder {
        eventType = event
        return this
    }

    fun setFilterByType(
        content: AnalyticsContentType,
        numberOfContent: Int,
        sort: Int?,
        genre: String?,
    ) : AnalyticsEventBuilder {
        // Converts the content type with toContentFilter and the nullable sort with formatInteger
        // before delegating, so both paths store filter values in the same shared filterProperties
        // object.
        setFilter(
            content = content.toContentFilter(),
            numberOfContent = numberOfContent,
            sort = sort.formatInteger(),
            genre = genre,
        )

        return this
    }

    fun setFilter(
        content: ContentFilter?,
        numberOfContent: Int? = 0,
        sort: String? = null,
        genre: String? = null,
    ) : AnalyticsEventBuilder {
        // The content filter is only replaced when non-null, so a null keeps the previous one; the
        // other three fields are always overwritten, so relying on the defaults resets
        // numberOfContent to 0 and sort and genre to null.
        content?.let { filterProperties.content = content }
        filterProperties.numberOfContent = numberOfContent
        filterProperties.sort = sort
        filterProperties.genre = genre

        return this
    }

    fun setListBreadcrumb(
        breadcrumbItemList: SectionItem,
    ) : AnalyticsEventBuilder {
        // The section item derives the whole list data itself, replacing anything a previous
        // setListSection call stored.
        listData = breadcrumbItemList.fromSectionListData()

        return this
    }

    fun setListSection(
        sectionType: SectionType,
        breadcrumbItemList: SectionItem? = null,
    ) : AnalyticsEventBuilder {
        val sectionKey = sectionType.toKey()
        val position = breadcrumbItemList?.position ?: -1
        // The list position is fixed at -1 here, the section key is the list name and the item's
        // position goes into position, so a missing breadcrumb sends -1.
        listData = AnalyticsGlobalListData(
            listPosition = -1,
            productListName = sectionKey,
            position = position,
        )

        return this
    }

    fun setLoad(
        status: AnalyticsGlobalLoad.Status,
        viewStatus: AnalyticsGlobalLoad.ViewStatus,
        requestId: String,
        starTimeInMillis: Long,
        endTimeInMillis: Long,
    ) : AnalyticsEventBuilder {
        // Both timestamps are stored exactly as given; no duration is computed here.
        load = AnalyticsGlobalLoad(
            status = status,
            viewStatus = viewStatus,
            requestId = requestId,
            starTimeInMillis = starTimeInMillis,
            endTimeInMillis = endTimeInMillis,
        )

        return this
    }

    fun setLoadTime(
        bffEnabled: Boolean?,
        viewStatus: AnalyticsGlobalLoadTime.ViewStatus,
        loadTime: Long,
        errorInfo: String,
        errorDescription: String,
        uiVersion: String,
    ) : AnalyticsEventBuilder {
        // Every value is stored as given; bffEnabled may stay null when the caller does not know
        // it.
        this.loadTime = AnalyticsGlobalLoadTime(
            bffEnabled = bffEnabled,
            viewStatus = viewStatus,
            loadTime = loadTime,
            errorInfo = errorInfo,
            errorDescription = errorDescription,
            uiVersion = uiVersion,
        )

        return this
    }

    fun setAutoLoginStatus(
        autoLoginStatus: AutologinStatus?,
    ) : AnalyticsEventBuilder {
        // A null status clears login even if setLoginUser or setLoginError filled it earlier in
        // the chain.
        login = autoLoginStatus?.let { it.fromAutologinStatus() }
        return this
    }

    fun setLoginUser(
        user: User?
    ) : AnalyticsEventBuilder {
        // fromUser is read as a property of the user, not called as a function, unlike the other
        // two login setters.
        login = user?.let { it.fromUser }
        return this
    }

    fun setLoginError(
        exception: GVPClientException?
    ) : AnalyticsEventBuilder {
        // The exception itself derives the login data, so the login error replaces any
        // successful-login data already set.
        login = exception?.let { it.fromLoginError() }
        return this
    }

    fun setPvrSchedule(
        recordingSchedule: PVRRecordingSchedule,
        listName: String? = null,
        provider: String? = null,
        actionType: String? = null,
        exception: GVPClientException? = null,
    ): AnalyticsEventBuilder {
        // The optional values are passed in the order actionType, listName, provider, exception,
        // which differs from the parameter order of this method, so keep them named or in this
        // order when editing.
        pvrRecordingSchedule = recordingSchedule.fromPvrScheduleEvent(
            actionType,
            listName,
            provider,
            exception,
        )

        return this
    }

    fun setRegistration(
        type: String,
        deeplinkingUrl: String,
    ) : AnalyticsEventBuilder {
        // Both values are required here, unlike setContentDeeplink, so registration is never left
        // half filled.
        registration = AnalyticsGlobalRegistration(
            type = type,
            deeplinkingURL = deeplinkingUrl,
        )

        return this
    }

    fun setSearch(
        searchTerm: String,
        count: Int,
    ) : AnalyticsEventBuilder {
        // Arguments are passed by position, so the search term must stay first and the result
        // count second.
        search = AnalyticsGlobalSearch(searchTerm, count)
        return this
    }

    fun setConfiguration(
        type: ConfigurationOption,
    ) : AnalyticsEventBuilder {
        configurationOption = type
        return this
    }

    fun setStaData(
        dolbyPreferred: Boolean,
        resolution4KSupported: Boolean,
        deviceOSVersion: String,
        deviceModel: String,
    ) : AnalyticsEventBuilder {
        // Capability flags and device details are stored together as one object and replace any
        // earlier value.
        staData = AnalyticsGlobalSTAData(
            dolbyPreferred = dolbyPreferred,
            resolution4KSupported = resolution4KSupported,
            deviceOSVersion = deviceOSVersion,
            deviceModel = deviceModel,
        )
        return this
    }

    /**
     * Creates a new event from the field values at this moment; the builder keeps its state, so
     * further setters and another build call reuse everything already set.
     */
    fun build(): AnalyticsGlobalEvent {
        return AnalyticsGlobalEvent(
            eventType = eventType,
            content = content,
            login = login,
            search = search,
            userProperties = userProperties,
            filterProperties = filterProperties,
            configurationOptionType = configurationOption,
            actionType = actionType,
            subscription = subscription,
            transactionId = transactionId,
            listData = listData,
            channel = channel,
            credentialReset = credentialReset,
            registration = registration,
            pvrRecordingSchedule = pvrRecordingSchedule,
            recordingId = recordingId,
            zappingDirection = zappingDirection,
            load = load,
            loadTime = loadTime,
            epg = epg,
            staData = staData,
        )
    }

    /*******************************************************************************************************************
     *                                     AnalyticsEventBuilder Subscription                                          *
     *******************************************************************************************************************/

    fun setSubscription(
        subscription: Subscription,
    ) : AnalyticsEventBuilder {
        // Converts the subscription without price, link or status, so any such details from an
        // earlier subscription setter are lost.
        this.subscription = subscription.toAnalyticsGlobalSubscription()
        return this
    }

    fun setChannel(
        channel: QuadezoChannel?,
        navigationType: String = "grid",
    ): AnalyticsEventBuilder {
        // The channel is passed through even when null, and navigationType falls back to "grid"
        // when the caller gives none.
        this.channel = AnalyticsGlobalChannel(channel, navigationType)
        return this
    }

    fun setSubscriptionPrice(
        subscription: Subscription,
        priceItem: PriceItem?,
    ) : AnalyticsEventBuilder {
        // Same conversion as setSubscription, with the selected price added; a null price item is
        // passed on unchanged.
        this.subscription = subscription.toAnalyticsGlobalSubscription(
            priceItem = priceItem,
        )
        return this
    }

    fun setSubscriptionPriceLink(
        subscription: Subscription,
        priceItem: PriceItem?,
        subscriptionUrl: String?,
    ) : AnalyticsEventBuilder {
        // Adds both the price and the subscription URL in one conversion, so neither has to be set
        // by a second call that would overwrite the first.
        this.subscription = subscription.toAnalyticsGlobalSubscription(
            priceItem = priceItem,
            subscriptionUrl = subscriptionUrl,
        )
        return this
    }

    fun setSubscriptionError(
        subscription: Subscription,
        priceItem: PriceItem?,
        errorCode: String?,
        errorDescription: String?,
    ) : AnalyticsEventBuilder {
        // Builds the subscription with its price first and then writes the error fields onto that
        // fresh object, so the caller's subscription itself is not altered.
        val analyticsSubscription = subscription.toAnalyticsGlobalSubscription(
            priceItem = priceItem,
        )

        analyticsSubscription.apply {
            // orEmpty turns null into an empty string, so a null code and description are sent as
            // "" and "" rather than left out.
            this.errorCode = errorCode.orEmpty()
            this.errorDescription = errorDescription.orEmpty()
        }

        this.subscription = analyticsSubscription
        return this
    }

    fun setSubscriptionErrorCode(
        subscription: Subscription,
        priceItem: PriceItem?,
        errorCode: Int?,
        errorDescription: String?,
    ) : AnalyticsEventBuilder {
        // The numeric code is turned into text before delegating, for example 403 becomes "403",
        // while a null code stays null and is then sent as an empty string.
        setSubscriptionError(
            subscription = subscription,
            priceItem = priceItem,
            errorCode = errorCode?.toString(),
            errorDescription = errorDescription,
        )

        // setSubscriptionError already stored the subscription on this builder; returning this
        // keeps the chain going.
        return this
    }

    fun setSubscriptionLink(
        subscription: Subscription,
        subscriptionUrl: String?
    ) : AnalyticsEventBuilder {
        this.subscription = subscription.toAnalyticsGlobalSubscription(
            subscriptionUrl = subscriptionUrl,
        )
        return this
    }

    fun setSubscriptionStatus(
        subscription: Subscription,
        status: PurchaseStatus,
        liveChannels: List<LiveChannel>,
        priceItem: PriceItem?,
    ) : AnalyticsEventBuilder {
        // Status and the list of live channels go into the same conversion as the price, so all
        // three describe one purchase result.
        this.subscription = subscription.toAnalyticsGlobalSubscription(
            status = status,
            liveChannels = liveChannels,
            priceItem = priceItem,
        )
        return this
    }

    fun setBffSubscription(
        subscription: BFFSubscription,
    ) : AnalyticsEventBuilder {
        // Overload for the BFF subscription type; it writes the same subscription field as the
        // other subscription setters.
        this.subscription = subscription.toAnalyticsGlobalSubscription()
        return this
    }

    fun setTransactionId(
        transactionId: String
    ) : AnalyticsEventBuilder {
        this.transactionId = transactionId
        return this
    }

    /*******************************************************************************************************************
     *                                               AnalyticsEventBuilder Content                                     *
     *******************************************************************************************************************/


    fun setContentSession(id: Long, itemType: ItemType, sessionId: String): AnalyticsEventBuilder {
        // Starts from an empty content object, so only id, type and session id are set; the item
        // type is mapped to a content type by itemTypeToContentType.
        content = AnalyticsGlobalContent().apply {
            this.id = id.toInt()
            this.type = itemType.itemTypeToContentType()
            this.sessionId = sessionId
        }
        return this
    }

    fun setContentOrigin(id: Long, itemType: ItemType, originUser: String, originProfile: String, view: String): AnalyticsEventBuilder {
        // Same pattern as setContentSession, but records the origin user, profile and view instead
        // of a session id.
        content = AnalyticsGlobalContent().apply {
            this.id = id.toInt()
            this.type = itemType.itemTypeToContentType()
            this.originUser = originUser
            this.originProfile = originProfile
            this.view = view
        }
        return this
    }

    fun setContentReceiver(id: Long, itemType: ItemType, originUser: String, originProfile: String, receiverUser: String, receiverProfile: String, view: String): AnalyticsEventBuilder {
        // Adds the receiving user and profile next to the origin ones, so one event describes both
        // sides of the content.
        content = AnalyticsGlobalContent().apply {
            this.id = id.toInt()
            this.type = itemType.itemTypeToContentType()
            this.originUser = originUser
            this.originProfile = originProfile
            this.receiverUser = receiverUser
            this.receiverProfile = receiverProfile
            this.view = view
        }
        return this
    }

    fun setContentShare(id: Long, itemType: ItemType, originUser: String, originProfile: String, share: Boolean): AnalyticsEventBuilder {
        // Records whether the content was shared instead of a view, on a fresh content object.
        content = AnalyticsGlobalContent().apply {
            this.id = id.toInt()
            this.type = itemType.itemTypeToContentType()
            this.originUser = originUser
            this.originProfile = originProfile
            this.share = share
        }
        return this
    }

    fun setContentDevice(id: Long, itemType: ItemType, originUser: String, originProfile: String, share: Boolean, view: String, deviceType: Int): AnalyticsEventBuilder {
        // Combines share flag, view and device type with the origin data; fields not assigned here
        // keep the defaults of a new AnalyticsGlobalContent.
        content = AnalyticsGlobalContent().apply {
            this.id = id.toInt()
            this.type = itemType.itemTypeToContentType()
            this.originUser = originUser
            this.originProfile = originProfile
            this.share = share
            this.view = view
            this.deviceType = deviceType
        }
        return this
    }

    fun setContentObject(
        analyticsGlobalContent: AnalyticsGlobalContent
    ) : AnalyticsEventBuilder {
        // Stores the caller's object itself, so changes the caller makes to it before build are
        // seen in the event.
        this.content = analyticsGlobalContent
        return this
    }

    fun setContentError(
        analyticsGlobalContent: AnalyticsGlobalContent,
        exception: GVPClientException?,
    ) : AnalyticsEventBuilder {
        // Writes the error fields on the caller's object in place; for example a throwable code of
        // 500 gives "500", while a null exception or code gives "" for both code and description.
        analyticsGlobalContent.apply {
            errorCode = exception?.throwableCode?.toString().orEmpty()
            errorDescription = exception?.localizedMessage.orEmpty()
        }
        this.content = analyticsGlobalContent
        return this
    }

    fun setUserProperties(
        user: User? = null,
        profileId: Long? = null
    ) : AnalyticsEventBuilder {
        // Both parameters default to null, so a call without arguments clears the user and profile
        // id on the shared object.
        userProperties.apply {
            this.user = user
            this.profileId = profileId
        }

        return this
    }

    fun setCoverContent(
        coverContent: CoverContent
    ) : AnalyticsEventBuilder {
        // fromCoverContent is read as a property and yields a complete content object that
        // replaces any earlier one.
        this.content = coverContent.fromCoverContent
        return this
    }

    fun setCatalogItem(
        item: GenericCatalogItem,
        pricings: List<PriceItem>?
    ) : AnalyticsEventBuilder {
        // The pricing list may be null and is handed to the catalog item, which builds the content
        // from it.
        this.content = item.fromGenericCatalogItem(
            pricings = pricings
        )
        return this
    }

    fun setZappingDirection(
        zappingDirection: String
    ) : AnalyticsEventBuilder {
        this.zappingDirection = zappingDirection
        return this
    }

    fun setLiveContent(
        schedule: LiveSchedule,
        liveChannel: LiveChannel,
        errorDescription: String? = null,
        errorCode: String? = null,
        isPlayerEmbedded: Boolean = false,
    ): AnalyticsEventBuilder {
        // isPlayerEmbedded defaults to false, so callers that do not pass it report a non-embedded
        // player.
        val liveContent = schedule.fromLiveSchedule(liveChannel, isPlayerEmbedded)

        liveContent.apply {
            // Null error values become empty strings, so even a successful play event carries ""
            // in both error fields.
            this.errorDescription = errorDescription.orEmpty()
            this.errorCode = errorCode.orEmpty()
        }
        this.content = liveContent

        return this
    }

    fun setLiveSchedule(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel?,
    ) : AnalyticsEventBuilder {
        // Unlike setLiveContent, the channel may be null and no error fields are written.
        content = liveSchedule.fromLiveSchedule(
            liveChannel = liveChannel,
        )

        return this
    }

    fun setSeriesContent(
        liveSeries: LiveSeries,
        breadcrumb: Breadcrumb?
    ) : AnalyticsEventBuilder {
        // The optional breadcrumb is passed to the series so it can add navigation details to the
        // content.
        this.content = liveSeries.fromLiveSeries(
            breadcrumb = breadcrumb
        )
        return this
    }

    fun setPvrContent(
        pvrRecordingSchedule: PVRRecordingSchedule
    ) : AnalyticsEventBuilder {
        // The recording schedule builds the content itself; this is separate from setPvrSchedule,
        // which fills pvrRecordingSchedule instead.
        content = pvrRecordingSchedule.fromRecordingSchedule()
        return this
    }

    fun setPlayableContent(
       playableItem: PlayableItem
    ) : AnalyticsEventBuilder {
        // Plain variant of setPlayableError that leaves the error fields as the item produced
        // them.
        content = playableItem.fromPlayableItem()
        return this
    }

    fun setPlayableError(
        voDPlayableItem: PlayableItem,
        errorDescription: String? = null,
        errorCode: String? = null,
    ) : AnalyticsEventBuilder {
        // Builds fresh content from the item first, so the error fields below are written on that
        // new object and not on the item.
        val playableContent = voDPlayableItem.fromPlayableItem()

        playableContent.apply {
            // Missing error values are sent as empty strings, for example a null code becomes "".
            this.errorDescription = errorDescription.orEmpty()
            this.errorCode = errorCode.orEmpty()
        }

        this.content = playableContent
        return this
    }

    fun setBffContent(
        item: BFFItem,
        seriesId: Long,
        seriesName: String,
        episodeId: Long? = null,
        episodeName: String? = null,
        pid: String
    ): AnalyticsEventBuilder {
        // Episode id and name are optional for events about a whole series, while the pid is
        // always required.
        this.content = item.fromBffEpisode(
            seriesId = seriesId,
            seriesName = seriesName,
            episodeId = episodeId,
            episodeName = episodeName,
            pid = pid
        )
        return this
    }

    fun setBffPriceContent(
        vodItem: BFFItem,
        selectedPriceItem: PriceItem? = null,
        errorDescription: String? = null,
        errorCode: String? = null,
    ) : AnalyticsEventBuilder {
        // The selected price item may be null, in which case the item builds content without a
        // chosen price.
        val priceContent = vodItem.fromBffItem(
            selectedPriceItem = selectedPriceItem
        )

        priceContent.apply {
            // Null error values become empty strings here as well, matching the other error-aware
            // content setters.
            this.errorDescription = errorDescription.orEmpty()
            this.errorCode = errorCode.orEmpty()
        }

        this.content = priceContent
        return this
    }

    fun setBannerContent(
        bannerItem: BannerItem
    ) : AnalyticsEventBuilder {
        // The banner item derives the content itself and replaces any earlier content.
        this.content = bannerItem.fromBannerItem()
        return this
    }

    fun setL7dContent(
        l7dItem: L7DItem,
    ) : AnalyticsEventBuilder {
        // Same replace-the-content pattern for an L7D item.
        this.content = l7dItem.fromL7DItem()
        return this
    }

    fun setSeasonContent(
        seasonItem: SeasonItem,
        title: String,
    ) : AnalyticsEventBuilder {
        // The season title comes from the caller, not from the season item.
        this.content = seasonItem.fromSeasonItem(
            seasonTitle = title
        )
        return this
    }

    fun setVodContent(
        vodItem: VoDItem,
    ) : AnalyticsEventBuilder {
        // Builds content from a VoD item and replaces whatever content was set before in the
        // chain.
        this.content = vodItem.fromVoDItem()
        return this
    }
}
