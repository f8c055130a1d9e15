/*
 * Describes what the catalog actions dialog should show: nothing, an on-demand item, or a live
 * channel with its programme, each with an optional label and an action list.
 */
package app.catalog.actions

import app.catalog4.ListAction
import com.melvero.mca.go.common.widgets.layouts.LabelLayout
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

sealed class CatalogActionsUiState {

    /**
     * The fragment only logs this state and binds nothing.
     */
    object Idle : CatalogActionsUiState()

    data class VoDGenericCatalogItemUiState(
        val item: GenericCatalogItem,
        val label: LabelLayout.LabelState?,
        val actions: List<ListAction>
    ): CatalogActionsUiState()

    /**
     * When liveSchedule is null, the fragment binds no caption, title or duration.
     */
    data class LiveGenericCatalogItemUiState(
        val liveChannel: LiveChannel,
        val liveSchedule: LiveSchedule?,
        val label: LabelLayout.LabelState?,
        val actions: List<ListAction>
    ): CatalogActionsUiState()
}
