/*
 * Turns an AnalyticsGlobalEvent into the AnalyticsEventData list to send by picking one mapper for
 * the event's type and returning what it builds. On every getHandlers call the current connection
 * is read and turned into a label. A fresh mapper for the type is then constructed, many of them
 * given that label, and its buildEvents output is returned. A type with no branch, including a
 * null type, logs a warning and yields an empty list. Nothing is cached between calls; the only
 * held state is the connection getter and the sharing-flag supplier.
 */
package analytics.mapping

import app.analytics.events.AnalyticsEventData
import app.analytics.events.ActionItemTracker
import app.analytics.events.AddProfileTracker
import app.analytics.events.ChannelEventMapper
import app.analytics.events.ChapterInteractionMapper
import app.analytics.events.ConfigurationTracker
import app.analytics.events.ContentAnalytics
import app.analytics.events.ContentDetailTracker
import app.analytics.events.DratabexReceiveAnalytics
import app.analytics.events.CredentialResetAnalytics
import app.analytics.events.DownloadsEventMapper
import app.analytics.events.EpgEventMapper
import app.analytics.events.EpgTracker
import app.analytics.events.EpgViewMapper
import app.analytics.events.ExternalPlayMapper
import app.analytics.events.HomeScreenMapper
import app.analytics.events.HomezoneContentMapper
import app.analytics.events.HomezonePlayMapper
import app.analytics.events.InternalShareMapper
import app.analytics.events.LoginErrorMapper
import app.analytics.events.LoginScreenMapper
import app.analytics.events.LoginSuccessMapper
import app.analytics.events.MiniPlayerFullscreenMapper
import app.analytics.events.MiniPlayerStartMapper
import app.analytics.events.ModifyProfileTracker
import app.analytics.events.NetworkHomeTracker
import app.analytics.events.PanicTracker
import app.analytics.events.ProductListEventMapper
import app.analytics.events.PvrRecordingEventMapper
import app.analytics.events.RegistrationAnalytics
import app.analytics.events.SearchAnalytics
import app.analytics.events.SeasonInteractionMapper
import app.analytics.events.SelectContentTracker
import app.analytics.events.ShareLinkMapper
import app.analytics.events.ShareReceivedMapper
import app.analytics.events.SubscriptionViewTracker
import app.analytics.events.SubscriptionsEventMapper
import app.analytics.events.UserPropertiesTracker
import app.analytics.events.VideoPlaylistTracker
import app.analytics.events.ZappingMapper
import app.analytics3.ContentEventMapper
import app.analytics4.RentalAddToCartMapper
import app.analytics4.RentalBeginCheckoutMapper
import app.analytics4.RentalPurchaseFailMapper
import app.analytics4.RentalStartMapper
import app.analytics4.PurchaseMapper
import app.analytics4.SubscriptionAddToCartMapper
import app.analytics.purchase.SubscriptionExternalMapper
import app.analytics4.SubscriptionCancelFailMapper
import app.analytics4.SubscriptionCancelMapper
import app.analytics4.SubscriptionCancelMapper2 as SubscriptionCancelOkMapper
import app.analytics4.SubscriptionCancelUrlMapper
import app.analytics4.SubscriptionCheckoutMapper
import app.analytics4.SubscriptionPurchaseFailMapper
import app.analytics4.SubscriptionPurchaseOkMapper
import app.analytics4.SubscriptionStartMapper
import app.analytics5.connectionLabel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import connection.CurrentConnectionGetter
import analytics.tracking.ContentDownloadTracker
import analytics.tracking.DownloadDeleteTracker
import analytics.tracking.DownloadErrorTracker
import analytics.tracking.DownloadOptionsTracker
import analytics.tracking.DownloadRetryTracker
import app.analytics.filter.FilterOpenTracker
import app.analytics.filter.FilterTracker
import util.log.PayTvLog

/**
 * The connection getter is queried on each event, so the label matches the connection at mapping
 * time; isSocialSharingEnabled is stored as a function, so its value is not fixed at construction.
 */
class AnalyticsEventMapper(
    private val getCurrentConnectionTypeUseCase: CurrentConnectionGetter,
    private val isSocialSharingEnabled: () -> Boolean
) : EventHandlerSource {
    /**
     * Returns a new mapper for eventType, or null. The connection label is computed first, once
     * per call and for every type, even types whose mapper takes no label, so getCurrentConnection
     * runs for each event, unmapped ones included. Because the else branch yields null, the result
     * is nullable and the caller must use ?. before buildEvents.
     */
    private fun handlerFor(eventType: AnalyticsGlobalEventType?) = connectionLabel(getCurrentConnectionTypeUseCase.getCurrentConnection()).let { connectionLabel ->
        when (eventType) {
            AnalyticsGlobalEventType.INIT -> LoginScreenMapper(connectionLabel)
            AnalyticsGlobalEventType.USER_PROPERTIES -> UserPropertiesTracker(connectionLabel)

            AnalyticsGlobalEventType.LOGIN_OK -> LoginSuccessMapper(connectionLabel)
            AnalyticsGlobalEventType.LOGIN_KO -> LoginErrorMapper(connectionLabel)
            AnalyticsGlobalEventType.REGISTRATION -> RegistrationAnalytics(connectionLabel)
            // CredentialResetAnalytics is the only mapper in this login and registration group
            // built without the connection label.
            AnalyticsGlobalEventType.RESET_CREDENTIALS -> CredentialResetAnalytics()
            AnalyticsGlobalEventType.PANIC -> PanicTracker(connectionLabel)

            AnalyticsGlobalEventType.HOME -> HomeScreenMapper(connectionLabel)
            AnalyticsGlobalEventType.SEARCH -> SearchAnalytics(connectionLabel)
            AnalyticsGlobalEventType.CATCHUP -> NetworkHomeTracker(connectionLabel)
            AnalyticsGlobalEventType.CHANNEL -> ChannelEventMapper(connectionLabel)
            AnalyticsGlobalEventType.PLAYLIST -> VideoPlaylistTracker(connectionLabel)
            AnalyticsGlobalEventType.DETAIL -> ContentDetailTracker(connectionLabel)

            // EPG_NON_OTT and EPG share one EpgTracker; LoadTimeEventMapper separately maps
            // EPG_NON_OTT to EpgNonOttEventMapper, so an EPG_NON_OTT event given to both sources
            // yields events from each.
            AnalyticsGlobalEventType.EPG_NON_OTT,
            AnalyticsGlobalEventType.EPG -> EpgTracker(connectionLabel)

            // Unlike EpgTracker, the EPG interaction and action mappers take no label.
            AnalyticsGlobalEventType.EPG_INTERACTION -> EpgViewMapper()
            AnalyticsGlobalEventType.EPG_ACTION -> EpgEventMapper()

            // In the MY_TV group only the list mapper gets the label; the options and
            // recording-action mappers are built without one.
            AnalyticsGlobalEventType.MY_TV -> ProductListEventMapper(connectionLabel)
            AnalyticsGlobalEventType.MY_TV_OPTIONS -> ActionItemTracker()
            AnalyticsGlobalEventType.MY_TV_ACTION -> PvrRecordingEventMapper()

            // MY_DOWNLOADS uses a label-taking mapper, while the DOWNLOADS_* types below use the
            // analytics.tracking trackers, none of which takes the label.
            AnalyticsGlobalEventType.MY_DOWNLOADS -> DownloadsEventMapper(connectionLabel)

            AnalyticsGlobalEventType.CONFIGURATION -> ConfigurationTracker(connectionLabel)
            AnalyticsGlobalEventType.DOWNLOADS -> ContentDownloadTracker()
            AnalyticsGlobalEventType.DOWNLOADS_FAILED -> DownloadErrorTracker()
            AnalyticsGlobalEventType.DOWNLOADS_OPTIONS -> DownloadOptionsTracker()
            AnalyticsGlobalEventType.DOWNLOADS_RETRY -> DownloadRetryTracker()
            AnalyticsGlobalEventType.DOWNLOADS_REMOVE -> DownloadDeleteTracker()

            AnalyticsGlobalEventType.SEASON_CHANGE -> SeasonInteractionMapper(connectionLabel)
            AnalyticsGlobalEventType.EPISODE -> ChapterInteractionMapper(connectionLabel)
            // ContentAnalytics receives the supplier itself rather than its current result, so the
            // sharing setting is read whenever that mapper invokes it.
            AnalyticsGlobalEventType.CONTENT_ACTIONS -> ContentAnalytics(isSocialSharingEnabled)

            AnalyticsGlobalEventType.MY_SUBSCRIPTIONS -> SubscriptionsEventMapper(connectionLabel)
            AnalyticsGlobalEventType.DETAIL_SUBSCRIPTION -> SubscriptionViewTracker(
                connectionLabel
            )

            // Each PURCHASE_TVOD_* and PURCHASE_SVOD_* step has its own label-free mapper; the
            // TVOD success step uses PurchaseMapper rather than a Rental-prefixed class.
            AnalyticsGlobalEventType.PURCHASE_TVOD_INIT -> RentalStartMapper()
            AnalyticsGlobalEventType.PURCHASE_TVOD_ADD_TO_CART -> RentalAddToCartMapper()
            AnalyticsGlobalEventType.PURCHASE_TVOD_PAYMENT -> RentalBeginCheckoutMapper()
            AnalyticsGlobalEventType.PURCHASE_TVOD_RESULT_OK -> PurchaseMapper()
            AnalyticsGlobalEventType.PURCHASE_TVOD_RESULT_KO -> RentalPurchaseFailMapper()

            AnalyticsGlobalEventType.PURCHASE_SVOD_INIT -> SubscriptionStartMapper()
            // SubscriptionExternalMapper is imported from app.analytics.purchase, not
            // app.analytics4 like the other SVOD mappers.
            AnalyticsGlobalEventType.PURCHASE_SVOD_EXTERNAL -> SubscriptionExternalMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_ADD_TO_CART -> SubscriptionAddToCartMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_PAYMENT -> SubscriptionCheckoutMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_RESULT_OK -> SubscriptionPurchaseOkMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_RESULT_KO -> SubscriptionPurchaseFailMapper()

            AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL -> SubscriptionCancelMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL_EXTERNAL -> SubscriptionCancelUrlMapper()
            // SubscriptionCancelOkMapper is the import alias of SubscriptionCancelMapper2, a
            // different class from the SubscriptionCancelMapper used for PURCHASE_SVOD_CANCEL.
            AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL_OK -> SubscriptionCancelOkMapper()
            AnalyticsGlobalEventType.PURCHASE_SVOD_CANCEL_KO -> SubscriptionCancelFailMapper()

            AnalyticsGlobalEventType.FILTER_OPEN -> FilterOpenTracker(connectionLabel)
            AnalyticsGlobalEventType.FILTER -> FilterTracker(connectionLabel)

            AnalyticsGlobalEventType.CLICK -> SelectContentTracker(connectionLabel)

            // Play, stop and error share ContentEventMapper and differ only in the event-name
            // string passed to it. PLAYER_PLAY is also mapped by PlayerPlayEventMapper, to
            // PlayAnalyticsMapper.
            AnalyticsGlobalEventType.PLAYER_PLAY -> ContentEventMapper("contenido_play")
            AnalyticsGlobalEventType.PLAYER_EXTERNAL_PLAY -> ExternalPlayMapper()
            AnalyticsGlobalEventType.PLAYER_STOP -> ContentEventMapper("contenido_stop")
            AnalyticsGlobalEventType.PLAYER_ERROR -> ContentEventMapper("contenido_error")
            AnalyticsGlobalEventType.PLAYER_ZAPPING -> ZappingMapper()

            // The profile, share, home-zone, dratabex and mini-player mappers below all take no
            // label.
            AnalyticsGlobalEventType.PROFILES_ADD_PROFILE -> AddProfileTracker()
            AnalyticsGlobalEventType.PROFILES_MODIFY_PROFILES -> ModifyProfileTracker()
            AnalyticsGlobalEventType.SHARE_EXTERNAL -> ShareReceivedMapper()
            AnalyticsGlobalEventType.SHARE_INTERNAL -> InternalShareMapper()
            AnalyticsGlobalEventType.SHARE_LINK -> ShareLinkMapper()

            AnalyticsGlobalEventType.HOME_ZONE -> HomezoneContentMapper()
            AnalyticsGlobalEventType.HOME_ZONE_PLAYER -> HomezonePlayMapper()

            AnalyticsGlobalEventType.COWATCHING -> DratabexReceiveAnalytics()
            AnalyticsGlobalEventType.MINI_PLAYER_START ->  MiniPlayerStartMapper()
            // Any type not listed up to here, and a null eventType, falls to else, which logs the
            // type's string form ("null" for null) as a warning and returns null.
            AnalyticsGlobalEventType.MINI_PLAYER_TO_FULLSCREEN -> MiniPlayerFullscreenMapper()

            else -> PayTvLog.w(eventType.toString()).let { null }
        }
    }

    override fun getHandlers(globalEvent: AnalyticsGlobalEvent): List<@JvmSuppressWildcards AnalyticsEventData> =
        handlerFor(globalEvent.eventType)?.buildEvents(globalEvent) ?: emptyList()
}
