package ui.lineup

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSchedule

/** Told when a live schedule's cover is tapped, with its position and the analytics content type. */
fun interface ItemSelectionListener {
    fun selectionDone(selectedSchedule: LiveSchedule, offset: Int, type: AnalyticsContentType)
}
