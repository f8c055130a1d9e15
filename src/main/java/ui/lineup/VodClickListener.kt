package ui.lineup

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

/** Told when a cover of a rail is tapped, with its position and the analytics content type. */
fun interface VodClickListener {
    fun onVodClick(vodItem: VoDItem, position: Int, contentType: AnalyticsContentType?)
}
