/*
 * Maps each channel id to its list of links. putLinks replaces a channel's whole list, and reset
 * empties the map.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.Link

internal class LinksCacheImpl : LinkStore {
    private val linksByChannel = mutableMapOf<Long, List<Link>>()

    override val links: Map<Long, List<Link>>
        get() = linksByChannel

    override fun putLinks(channelId: Long, linkItem: List<Link>) {
        linksByChannel[channelId] = linkItem
    }

    override fun reset() {
        linksByChannel.clear()
    }
}
