/*
 * Implements ShareActions by turning each share into analytics events. Sent shares build an event
 * with AnalyticsEventBuilder, convert the integer item type through ItemType.fromInt, replace null
 * ids and view with empty strings, and pass the result to the injected AnalyticsGlobal. Friend
 * shares also go through the static AnalyticsTracker, and received shares go only through it.
 */
package app.share

import analytics.browse.AnalyticsTracker
import app.analytics2.AnalyticsGlobal
import analytics2.AnalyticsEventBuilder
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.ProfileFriendship
import com.melvero.mca.gvpclient.model.type.ItemType

class ShareAnalytics(
    private val analytics: AnalyticsGlobal
) : ShareActions {

    override fun shareContent(contentId: Long, itemType: Int, view: String?, userId: String?, profileId: String?) {
        AnalyticsEventBuilder().apply {
            setEventType(AnalyticsGlobalEventType.SHARE_LINK)
            setContentOrigin(
                contentId,
                ItemType.fromInt(itemType),
                userId.orEmpty(),
                profileId.orEmpty(),
                view.orEmpty()
            )
        }.build().also {
            analytics.track(it)
        }
    }

    override fun shareContentToFriends(
        profiles: List<ProfileFriendship>,
        contentId: Long,
        itemType: Int,
        view: String?,
        userId: String?,
        profileId: String?
    ) {
        // One tracker call covers the whole list, so an empty list still reaches it.
        AnalyticsTracker.sendSocialShareInternal(profiles, contentId, itemType, profileId, userId, view)

        // Then one SHARE_INTERNAL event per friend: three profiles give one tracker call and three
        // tracked events.
        profiles.forEach { profile ->
            AnalyticsEventBuilder()
                .apply {
                    setEventType(AnalyticsGlobalEventType.SHARE_INTERNAL)
                    setContentReceiver(
                        contentId,
                        ItemType.fromInt(itemType),
                        userId.orEmpty(),
                        profileId.orEmpty(),
                        profile.externalUserId,
                        profile.profileId.toString(),
                        view.orEmpty()
                    )
                }.build().also {
                    analytics.track(it)
                }
        }
    }

    override fun shareReceived(
        contentId: Long,
        itemType: Int,
        senderProfile: String?,
        senderUser: String?,
        view: String?,
        deviceType: Int,
        userId: String?,
        profileId: String?
    ) {
        // Received shares only reach the static tracker; no global event is built here.
        AnalyticsTracker.sendSocialShareExternal(
            contentId, itemType, senderProfile, senderUser, profileId, userId, view, deviceType
        )
    }
}
