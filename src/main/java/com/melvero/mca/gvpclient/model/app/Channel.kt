/*
 * Holds one channel item: image lookup goes through its optional images, and the item type is
 * computed from the pid on each call.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

data class Channel(
    override var id: Long,
    var pid: String = "",
    @JvmField var title: String = "",
    @JvmField var sectionName: String = "",
    var images: Images?
) : Item {

    /**
     * Returns null when images is null, otherwise whatever images returns for the requested type.
     */
    fun getImageUrl(imageType: ImageType): String? = images?.getImageUrl(imageType)

    fun getItemType(): ItemType = itemTypeFromPid(pid)
}
