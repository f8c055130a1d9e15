/*
 * Maps an ItemAction from a cover layout to the matching CoverEvent and hands it to an optional
 * listener; because each branch invokes through a safe call, a null listener makes the whole call
 * a no-op.
 */
package app.cover3

import app.analytics2.Breadcrumb
import ui.lineup.ItemAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.SectionType

/**
 * playIsEnabled defaults to false and is read only when building OnItemClicked.
 */
fun ((CoverEvent) -> Unit)?.dispatchCoverEvent(
    coverLayoutListener: ItemAction,
    content: CoverContent,
    sectionType: SectionType,
    breadcrumb: Breadcrumb,
    playIsEnabled: Boolean = false
) {
    when (coverLayoutListener) {
        ItemAction.OnOptionsClicked -> this?.invoke(
            CoverEvent.OnActionsClicked(
                content, sectionType, breadcrumb
            )
        )

        ItemAction.OnItemClicked -> this?.invoke(
            CoverEvent.OnItemClicked(
                content, sectionType, breadcrumb, playIsEnabled
            )
        )

        ItemAction.OnDeletedClicked -> this?.invoke(
            CoverEvent.OnDeletedClicked(
                content, sectionType, breadcrumb
            )
        )
    }
}
