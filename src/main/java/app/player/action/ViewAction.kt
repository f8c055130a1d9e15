/*
 * Sealed view actions that a `when` can match exhaustively: related content with user rights and a
 * nullable live schedule, a home zone status, a line-up update, and the data-free Dismiss and
 * Reset.
 */
package app.player.action

import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import cover.GenericCoverItem

sealed class ViewAction {

    data class ShowRelatedContent(
        val list: List<GenericCoverItem>,
        val userRights: List<UserRight>,
        val nowLiveSchedule: LiveSchedule?
    ) : ViewAction()

    data class UpdateHomeZoneStatus(val homeZoneStatus: HomeZoneStatus) : ViewAction()

    data class UpdateLineUp(val lineUp: List<LineUpItem>) : ViewAction()

    /**
     * A single instance that carries no data.
     */
    object Dismiss : ViewAction()

    object Reset : ViewAction()
}
