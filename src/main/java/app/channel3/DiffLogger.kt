package app.channel3

import androidx.recyclerview.widget.DiffUtil
import com.melvero.mca.gvpclient.model.app.CoverContent

// Walks both lists and evaluates the string form of removed, changed and added items; nothing is reported.
fun DiffUtil.DiffResult.logListDiff(oldList: List<CoverContent>, newList: List<CoverContent>) {

    oldList.indices.forEach { oldIndex ->
        val newIndex = convertOldPositionToNew(oldIndex)

        // -1 means the old item was removed. Otherwise the item is compared with whatever sits at
        // its new position.
        if (newIndex == -1) {
            oldList[oldIndex].toString()
        } else {
            if (oldList[oldIndex] != newList[newIndex]) {
                oldList[oldIndex].toString()
                newList[newIndex].toString()
            }
        }
    }

    // This pass only finds insertions; removals and changes were handled above.
    newList.indices.forEach { newIndex ->
        val oldIndex = convertNewPositionToOld(newIndex)

        if (oldIndex == -1) {
            newList[newIndex].toString()
        }
    }
}
