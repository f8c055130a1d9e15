package epg.filter

import app.playerror.isBlackout
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isOnNowProgram

/** Updates the blocked state of a channel's first program when it is on now. */
internal class OnNowBlockedCoroutine(
    private val channel: LiveChannel,
    private val viewModel: EPGActivityViewModel,
) {
    /** Returns null when the channel has no programs. */
    fun calculateOnNowProgramIsBlocked(): Unit? {
        // Null only when the channel has no programs, so callers can tell it apart from Unit,
        // which means nothing needed updating.
        val onNowProgramItem = channel.programs.firstOrNull() ?: return null
        // Placeholder programs and programs not on now keep their existing isBlocked value.
        if (onNowProgramItem.isEmpty() || !onNowProgramItem.isOnNowProgram()) return Unit

        onNowProgramItem.isBlocked = viewModel
            .blackoutUseCase(onNowProgramItem, channel, viewModel.currentUser)
            .isBlackout()
        return Unit
    }
}
