/*
 * Event that copies the content, title and type out of a clicked popover item once, at
 * construction; actionId and actionLabel may be null.
 */
package app.player.events

import app.actions.PopoverData
import app.actions.model.PopoverItemType

data class OnClickAudioSubtitlesActionItemEvent(private val actionItem: PopoverData) {
    val actionTarget: PopoverItemType
    val actionId: String?
    val actionLabel: String?

    init {
        this.actionId = actionItem.getContent()
        this.actionLabel = actionItem.getTitle()
        this.actionTarget = actionItem.getType()
    }
}
