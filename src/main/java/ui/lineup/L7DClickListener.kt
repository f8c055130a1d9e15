package ui.lineup

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.interfaces.L7DItem

/** Told when a cover of a rail is tapped, with its position and the analytics content type. */
fun interface L7DClickListener {
    fun onItemClick(l7dItem: L7DItem, position: Int, contentType: AnalyticsContentType?)
}
