/*
 * Turns a click reported by a cover layout into a SectionAction and passes it to an optional
 * action handler. Item clicks become PlayableAction, option clicks become OnActionsClicked, and
 * deletion clicks emit nothing.
 */
package app.home3

import app.analytics2.Breadcrumb
import app.home3.SectionAction.OnActionsClicked
import app.home3.SectionAction.PlayableAction
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.type.SectionType
import ui.lineup.ItemAction

/**
 * When the handler receiver is null, no action is built or sent. playIsEnabled reaches only
 * PlayableAction.
 */
internal fun ((SectionAction) -> Unit)?.dispatchAction(
    coverLayoutListener: ItemAction?,
    content: CoverContent,
    sectionType: SectionType,
    breadcrumb: Breadcrumb,
    playIsEnabled: Boolean = false
) {
    when (coverLayoutListener) {
        ItemAction.OnItemClicked -> this?.perform {
            PlayableAction(content, sectionType, breadcrumb, playIsEnabled)
        }

        ItemAction.OnOptionsClicked -> this?.perform { OnActionsClicked(content, sectionType, breadcrumb) }

        ItemAction.OnDeletedClicked -> {
            // do nothing
        }

        // A layout that reports no action produces none.
        null -> Unit
    }
}

/**
 * The action is built only at dispatch time, so the lambda runs only when a handler exists.
 */
private fun ((SectionAction) -> Unit).perform(invokeBlock: () -> SectionAction) {
    return this.invoke(invokeBlock.invoke())
}
