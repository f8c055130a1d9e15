/*
 * Line-up section header whose id defaults to its item type's value.
 */
package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType

data class HeaderItemEpg(override val itemType: LineUpItemType, override val id: Long = itemType.value.toLong()) : ItemEpg
