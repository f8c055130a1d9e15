/*
 * Binds each row in its hidden form: the recycled holder is cleared, then only the item goes to
 * the layout, without position, flags or click callback.
 */
package app.lineup

import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.gvpclient.model.app.log
import util.log.PayTvLog

class HiddenLineUpAdapter(
    onClickAction: (event: LineUpItemAction?) -> Unit
) : LineUpAdapter(onClickAction) {

    override fun onBindViewHolder(holder: LineUpAdapter.LineUpViewHolder, position: Int) {
        holder.reset()
        val lineUpItem = getItems()[position]
        PayTvLog.d(log(lineUpItem))
        holder.layout.setHiddenView(lineUpItem)
    }
}
