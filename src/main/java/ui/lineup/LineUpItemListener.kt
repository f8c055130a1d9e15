/*
 * Callback for a line-up item click, given the possibly null item, its position and content type.
 */
package ui.lineup

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LineUpItem

interface LineUpItemListener {
    fun onItemClicked(lineUpItem: LineUpItem?, position: Int, contentType: AnalyticsContentType?)
}
