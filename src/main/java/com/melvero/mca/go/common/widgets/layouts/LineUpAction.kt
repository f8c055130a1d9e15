/*
 * Marks a line-up item the user selected, carried as a LineUpAction.
 */
package com.melvero.mca.go.common.widgets.layouts

import com.melvero.mca.gvpclient.model.app.LineUpItem

sealed interface LineUpAction {
    class Selected(val lineUpItem: LineUpItem) : LineUpAction
}
