/*
 * Common shape of line-up entries: a numeric id and item type.
 */
package epg

import com.melvero.mca.gvpclient.model.app.LineUpItemType

interface ItemEpg {
    val id: Long
    val itemType: LineUpItemType
}
