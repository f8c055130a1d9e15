/*
 * Binds each row to the full layout: the recycled holder is cleared first, then position, item,
 * the adapter's drag and hidden flags and the click callback go to the row layout.
 */
package app.lineup

import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog

class DraggableLineUpAdapter(
    onClickAction: (event: LineUpItemAction?) -> Unit
) : LineUpAdapter(onClickAction) {

    override fun onBindViewHolder(holder: LineUpAdapter.LineUpViewHolder, position: Int) {
        holder.reset()
        val lineUpItem = getItems()[position]
        PayTvLog.d(log(lineUpItem))
        holder.layout.bind(
            position,
            lineUpItem,
            isDragEnabled(),
            isHidden(),
            holder.onAction
        )
    }
}
