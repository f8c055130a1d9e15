/*
 * Builds an in-memory channel tree from a flat channel list. loadSettings stamps the time and
 * reads the root, current and catch-up ids through the constructor lambdas. setCatalog then sorts
 * each channel that needs no PIN into the root, the root's children, the catch-up channel's
 * children, a by-parent map and a by-id map. setMenuChannels resolves the home and drawer menus
 * against the by-id map. isReady and needsRefresh decide when to reload, and reset clears the tree
 * but keeps lastUpdated and isTvodEnabled.
 */
package app.data

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.getMenuPids
import com.melvero.mca.gvpclient.model.type.MenuType
import app.config2.GvpConfigFacade
import app.security.plusAll
import app.security.plusItem
import app.catalog5.ApiStrings

class ChannelCatalogStore(
    private val getIsEnabledTVOD: () -> Boolean,
    private val getTvTVoDChannelId: () -> Int,
    private val getVodChannelCatchupId: () -> Int,
    private val getRootChannelId: () -> Int,
    private val getDeviceTypeAsString: () -> String,
    private val getFutDeviceTypes: () -> List<String>,
) : ChannelCatalog {
    companion object {
        /**
         * Only a channel with this parent and an id equal to rootChannelId becomes rootChannel.
         */
        private const val ROOT_PARENT_ID = 0L
        /**
         * Marks an id not yet loaded; isReady is false while any configured id still holds it.
         */
        private const val UNSET_ID = -1L
        /**
         * 28,800, or eight hours counted in seconds; isExpired adds it to lastUpdated and compares
         * the sum with GvpConfigFacade.getCurrentTime(), so both must share that unit.
         */
        private const val CACHE_TTL_SECONDS = 60L * 60 * 8
    }

    private var lastUpdated: Long = 0L

    private var rootChannel: QuadezoChannel? = null
    private var pendingChannel: QuadezoChannel? = null
    private var currentChannel: QuadezoChannel? = null

    private var isTvodEnabled = false
    private var currentChannelId = UNSET_ID
    private var vodCatchupChannelId = UNSET_ID
    private var rootChannelId = UNSET_ID

    /**
     * Keyed by parentChannelId; each list keeps catalog order.
     */
    private var categoryChannels = hashMapOf<Long, ArrayList<QuadezoChannel>>()
    private var rootChildChannels: List<QuadezoChannel> = emptyList()
    /**
     * Children of vodCatchupChannelId; containsChannel searches only this list.
     */
    private var rootChannels: List<QuadezoChannel> = emptyList()

    private var channelsById = hashMapOf<Long, QuadezoChannel>()
    private var drawerChannels = emptyList<QuadezoChannel>()
    private var homeChannels = emptyList<QuadezoChannel>()

    /**
     * Pids whose parsed id has no entry in channelsById are dropped, so menus resolve only after
     * setCatalog has run.
     */
    private fun List<String>.toChannels(): List<QuadezoChannel> = mapNotNull {
        getChannel(ApiStrings.parseIdFromPid(it))
    }

    /**
     * For example, with lastUpdated at 1,000 the cache expires once the current time passes
     * 29,800.
     */
    private fun isExpired(): Boolean = lastUpdated + CACHE_TTL_SECONDS < GvpConfigFacade.getCurrentTime()

    /**
     * Returns a home-to-drawer pair: for each menu type the pids from getMenuPids become channels,
     * and a null or empty pid list falls back to rootChildChannels; an empty receiver gives
     * rootChildChannels for both.
     */
    private fun List<QuadezoChannel>.computeMenus(deviceType: String, futDeviceType: List<String>) = run {
        if (isNotEmpty()) {
            val homePids = getMenuPids(MenuType.HOME, futDeviceType, deviceType, "null")
            val home = if (!homePids.isNullOrEmpty()) {
                homePids.toChannels()
            } else {
                rootChildChannels
            }

            val drawerPids = getMenuPids(MenuType.DRAWER, futDeviceType, deviceType, "null")
            val drawer = if (!drawerPids.isNullOrEmpty()) {
                drawerPids.toChannels()
            } else {
                rootChildChannels
            }

            home to drawer
        } else {
            // fallback for empty catalog
            val fallback = rootChildChannels
            fallback to fallback
        }

    }

    override fun containsChannel(id: Long): Boolean = rootChannels.any { it.id == id }
    override fun getCurrentChannelId(): Long = currentChannelId
    override fun getChannel(channelId: Long): QuadezoChannel? = channelsById[channelId]
    override fun getCategoryChannels(categoryId: Long): List<QuadezoChannel> = categoryChannels[categoryId] ?: emptyList()
    override fun getDrawerChannels(): List<QuadezoChannel> = drawerChannels
    override fun getPendingChannel(): QuadezoChannel? = pendingChannel
    override fun getRootChannels(): List<QuadezoChannel> = rootChannels
    override fun getRootChannelId(): Long = vodCatchupChannelId

    /**
     * True only when all ids are loaded and setCatalog found the root, at least one root child and
     * at least one channel without a PIN.
     */
    override fun isReady(): Boolean {
        return rootChannel != null
                && currentChannelId != UNSET_ID
                && rootChannelId != UNSET_ID
                && rootChildChannels.isNotEmpty()
                && categoryChannels.isNotEmpty()
                && vodCatchupChannelId != UNSET_ID
    }

    override fun needsRefresh(): Boolean = !isReady() || isExpired()

    override fun loadSettings() {
        lastUpdated = GvpConfigFacade.getCurrentTime()
        isTvodEnabled = getIsEnabledTVOD()
        currentChannelId = getTvTVoDChannelId().toLong()
        vodCatchupChannelId = getVodChannelCatchupId().toLong()
        rootChannelId = getRootChannelId.invoke().toLong()
    }

    /**
     * An empty catalog changes nothing. rootChannel, currentChannel and pendingChannel are
     * overwritten only on a match, so a catalog that lacks them keeps the previous ones.
     */
    override fun setCatalog(catalog: List<QuadezoChannel>) {
        if (catalog.isNotEmpty()) {
            rootChildChannels = emptyList()
            rootChannels = emptyList()
            val newCategoryChannels = hashMapOf<Long, ArrayList<QuadezoChannel>>()
            val newChannelsById = hashMapOf<Long, QuadezoChannel>()

            catalog.forEach {
                if (!it.requiresPin) {
                    // The first matching branch wins. With rootChannelId 5, currentChannelId 6 and
                    // vodCatchupChannelId 7: {id 5, parent 0} is the root, {id 7, parent 5}
                    // becomes pendingChannel and a root child, and {id 9, parent 7} joins
                    // rootChannels.
                    when {
                        it.parentChannelId == ROOT_PARENT_ID && it.id == rootChannelId -> {
                            rootChannel = it
                        }

                        it.parentChannelId == rootChannelId -> {
                            if (it.id == currentChannelId) {
                                currentChannel = it
                            } else if (it.id == vodCatchupChannelId) {
                                pendingChannel = it
                            }
                            rootChildChannels = rootChildChannels.plusItem(it)
                        }

                        it.parentChannelId == vodCatchupChannelId -> {
                            rootChannels = rootChannels.plusItem(it)
                        }
                    }
                    // Every kept channel lands here, whichever branch matched. A repeated id
                    // replaces the earlier one in the by-id map but appears twice in its parent's
                    // list.
                    if (newCategoryChannels[it.parentChannelId] != null) {
                        newCategoryChannels[it.parentChannelId]?.add(it)
                    } else {
                        val categories = arrayListOf<QuadezoChannel>()
                        categories.add(it)
                        newCategoryChannels[it.parentChannelId] = categories
                    }
                    newChannelsById[it.id] = it
                }
            }
            channelsById.clear()
            categoryChannels.clear()
            channelsById = newChannelsById
            categoryChannels = newCategoryChannels
        }
    }

    /**
     * Both lists are rebuilt with plusAll from their current value and rootChildChannels, so the
     * result depends on what setMenuChannels or an earlier call left.
     */
    override fun updateMenuLists() {
        drawerChannels = drawerChannels.plusAll(rootChildChannels)
        homeChannels = homeChannels.plusAll(rootChildChannels)
    }

    /**
     * Needs setCatalog first, because pids resolve through channelsById and the fallback is
     * rootChildChannels.
     */
    override fun setMenuChannels(list: List<QuadezoChannel>) {
        val menus = list.computeMenus(getDeviceTypeAsString(), getFutDeviceTypes())
        homeChannels = menus.first
        drawerChannels = menus.second
    }

    /**
     * Replaces the maps with new ones rather than clearing them. Afterwards isReady is false, so
     * needsRefresh is true.
     */
    override fun reset() {
        rootChannel = null
        currentChannel = null
        pendingChannel = null

        vodCatchupChannelId = UNSET_ID
        currentChannelId = UNSET_ID
        rootChannelId = UNSET_ID

        categoryChannels = hashMapOf()
        rootChildChannels = emptyList()
        rootChannels = emptyList()

        channelsById = hashMapOf()
        drawerChannels = emptyList()
        homeChannels = emptyList()
    }
}
