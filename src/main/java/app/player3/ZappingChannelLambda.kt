/*
 * Zaps to a lineup item by handing its playable form and the source name to the channel guide.
 */
package app.player3

import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.toPlayableItem

internal class ZappingChannelLambda(
    private val viewModel: PlayerViewModel,
    private val item: LineUpItem,
    private val sourceName: String
) {
    suspend operator fun invoke() {
        val provider = this.viewModel.channelGuide
        // Converted on each call, not at construction.
        val playable = this.item.toPlayableItem()
        provider.onPlayableNavigate(playable, this.sourceName)
    }
}
