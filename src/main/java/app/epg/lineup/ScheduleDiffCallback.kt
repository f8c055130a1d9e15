/*
 * Lets DiffUtil compare two schedule lists. Two entries are the same item only if both id and
 * pvrSchedule match, so a pvrSchedule change counts as a removal plus an insertion. Contents are
 * compared with equals. No payload is given, so changed entries rebind in full.
 */
package app.epg.lineup

import androidx.recyclerview.widget.DiffUtil
import com.melvero.mca.gvpclient.model.app.LiveSchedule

class ScheduleDiffCallback(
    private val oldSchedules: List<LiveSchedule>,
    private val newSchedules: List<LiveSchedule>
) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldSchedule = oldSchedules[oldItemPosition]
        val newSchedule = newSchedules[newItemPosition]
        return oldSchedule == newSchedule
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldSchedules[oldItemPosition].id == newSchedules[newItemPosition].id && oldSchedules[oldItemPosition].pvrSchedule == newSchedules[newItemPosition].pvrSchedule
    }

    override fun getNewListSize(): Int {
        return newSchedules.size
    }

    override fun getOldListSize(): Int {
        return oldSchedules.size
    }
}
