package com.melvero.mca.go.common.widgets.layouts

import com.melvero.mca.gvpclient.model.app.LineUpItem

/**
 * What the user did on a row of the channel line-up editor; ItemClick carries the row's item.
 */
sealed class LineUpItemAction {
    data class ItemClick(val item: LineUpItem) : LineUpItemAction()
}
