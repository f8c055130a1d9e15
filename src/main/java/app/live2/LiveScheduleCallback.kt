/*
 * Listener for picks on a live schedule: either an item with its type, channel and program, or a
 * program alone, each passed with a Breadcrumb.
 */
package app.live2

import app.analytics2.Breadcrumb
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface LiveScheduleCallback {
    fun onItemSelected(itemType: LineUpItemType, liveChannel: LiveChannel, liveProgram: LiveSchedule, breadcrumb: Breadcrumb)
    fun onProgramSelected(liveProgram: LiveSchedule, breadcrumb: Breadcrumb)
}
