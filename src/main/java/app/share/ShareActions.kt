/*
 * Contract for reporting content shares, both sent and received, keyed by content id and an
 * integer item type. The view and the user and profile ids are nullable in all three methods.
 */
package app.share

import com.melvero.mca.gvpclient.model.app.ProfileFriendship

interface ShareActions {

    fun shareContent(
        contentId: Long,
        itemType: Int,
        view: String?,
        userId: String?,
        profileId: String?
    )

    fun shareContentToFriends(
        profiles: List<ProfileFriendship>,
        contentId: Long,
        itemType: Int,
        view: String?,
        userId: String?,
        profileId: String?
    )

    fun shareReceived(
        contentId: Long,
        itemType: Int,
        senderProfile: String?,
        senderUser: String?,
        view: String?,
        deviceType: Int,
        userId: String?,
        profileId: String?
    )
}
