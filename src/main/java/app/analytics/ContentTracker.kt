/*
 * Reports content interactions for tracking: either an action on a cover item or a playlist
 * channel.
 */
package app.analytics

import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

interface ContentTracker {
    fun trackContentAction(actionType: ContentActionType, coverContent: CoverContent)
    fun trackPlaylist(channel: QuadezoChannel)
}
