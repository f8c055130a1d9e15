/*
 * Callbacks from VOD covers to their host; the adapter itself calls only onCoverClick, from its
 * header's search button.
 */
package app.catalog6

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.PlayableItem

interface VodItemListener {

    fun onPlayRequested(item: PlayableItem?)
    fun onItemActionRequested(item: PlayableItem, position: Int, contentType: AnalyticsContentType)
    fun onDownloadRequested(item: PlayableItem?)
    fun onCoverClick()
}
