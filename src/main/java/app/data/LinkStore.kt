package app.data

import com.melvero.mca.gvpclient.model.app.Link

/**
 * Holds one list per channel ID, and putLinks replaces that channel's list rather than appending.
 */
interface LinkStore {
    /** Map of lists of links by channel ID. */
    val links: Map<Long, List<Link>>

    /**
     * Add or replace a list of links by its channel ID.
     * @param channelId Channel ID.
     * @param linkItem List of links to save.
     */
    fun putLinks(channelId: Long, linkItem: List<Link>)

    /** Clears the links. */
    fun reset()
}
