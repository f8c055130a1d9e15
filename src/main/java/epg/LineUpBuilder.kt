/*
 * Assembles a flat line-up list in call order. Each add call appends a header entry and then one
 * entry per channel, all tagged with that section's type, and returns the builder for chaining. An
 * empty channel list adds nothing, not even a header.
 */
package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel

class LineUpBuilder {
    /**
     * The result is read from this mutable list, and later add calls keep appending to it.
     */
    val items: MutableList<ItemEpg>

    init {
        this.items = mutableListOf()
    }

    fun addEditorial(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            items.add(HeaderItemEpg(LineUpItemType.EDITORIAL))
            items.addAll(channels.toItemEpgs(LineUpItemType.EDITORIAL))
        }
        return this
    }

    fun addFavourite(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            items.add(HeaderItemEpg(LineUpItemType.FAVOURITE))
            items.addAll(channels.toItemEpgs(LineUpItemType.FAVOURITE))
        }
        return this
    }

    fun addLastPlayed(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            items.add(HeaderItemEpg(LineUpItemType.LAST_PLAYED))
            items.addAll(channels.toItemEpgs(LineUpItemType.LAST_PLAYED))
        }
        return this
    }

    fun addMostPlayed(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            items.add(HeaderItemEpg(LineUpItemType.MOST_PLAYED))
            items.addAll(channels.toItemEpgs(LineUpItemType.MOST_PLAYED))
        }
        return this
    }

    fun addNonPlayable(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            items.add(HeaderItemEpg(LineUpItemType.NON_PLAYABLE))
            items.addAll(channels.toItemEpgs(LineUpItemType.NON_PLAYABLE))
        }
        return this
    }

    fun addPlayable(channels: List<LiveChannel>): LineUpBuilder {
        if (channels.isNotEmpty()) {
            // The playable header only separates this section from earlier ones: after favourites
            // the list is [FAVOURITE header, favourites…, PLAYABLE header, playable…], but if
            // nothing was added before, no header is added at all.
            if (items.size > 0)
                items.add(HeaderItemEpg(LineUpItemType.PLAYABLE))
            items.addAll(channels.toItemEpgs(LineUpItemType.PLAYABLE))
        }
        return this
    }
}
