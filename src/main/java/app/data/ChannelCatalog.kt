/*
 * Contract for a channel tree: lookups by id and parent, home and drawer menu lists, and readiness
 * and refresh checks.
 */
package app.data

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

interface ChannelCatalog {
    fun containsChannel(id: Long): Boolean
    fun getCurrentChannelId(): Long
    fun getChannel(channelId: Long): QuadezoChannel?
    fun getCategoryChannels(categoryId: Long): List<QuadezoChannel>
    fun getDrawerChannels(): List<QuadezoChannel>
    fun getPendingChannel(): QuadezoChannel?
    fun getRootChannels(): List<QuadezoChannel>
    fun getRootChannelId(): Long
    fun isReady(): Boolean
    fun loadSettings()
    /**
     * In ChannelCatalogStore the catalog is sorted by ids that loadSettings captures, so
     * loadSettings must come first.
     */
    fun setCatalog(catalog: List<QuadezoChannel>)
    fun updateMenuLists()
    fun setMenuChannels(list: List<QuadezoChannel>)
    fun needsRefresh(): Boolean
    fun reset()
}
