/*
 * Suspend action holding a line-up list fixed at construction; each invocation forwards that same
 * list to the channel guide.
 */
package app.player3

import com.melvero.mca.gvpclient.model.app.LineUpItem

/**
 * Updates the line up items
 */
internal class UpdateLineUpItems(
    private val viewModel: PlayerViewModel,
    private val lineUp: List<LineUpItem>
) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.channelGuide.onLineUpUpdated(lineUp)
    }
}
