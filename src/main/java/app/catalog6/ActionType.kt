/*
 * Describes a tapped catalog entry: each of the five data subclasses pairs one kind of item with
 * its list position and analytics content type. Because the parent is sealed, a when over
 * ActionType can be exhaustive.
 */
package app.catalog6

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

/**
 * Being data classes, two actions with equal item, position and content type compare equal.
 */
sealed class ActionType {

    data class L7DActionType(val l7dItem: L7DItem, val position: Int, val contentType: AnalyticsContentType) : ActionType()

    data class LiveActionType(val liveProgram: LiveSchedule, val position: Int, val contentType: AnalyticsContentType) :
        ActionType()

    data class LiveChannelActionType(val lineUpItem: LineUpItem, val position: Int, val contentType: AnalyticsContentType) :
        ActionType()

    data class LiveSeriesActionType(val liveSeries: LiveSeries, val position: Int, val contentType: AnalyticsContentType) :
        ActionType()

    data class VoDActionType(val vodItem: VoDItem, val position: Int, val contentType: AnalyticsContentType) : ActionType()
}
