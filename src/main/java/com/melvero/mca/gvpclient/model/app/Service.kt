/*
 * Describes a service with a mutable id, pid, title, type id and images. Its banner image URL
 * serves as the EditorialItem editorial image.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.interfaces.EditorialItem

data class Service(
        override var id: Long = 0,
        @JvmField var pid: String = "",
        @JvmField var title: String = "",
        @JvmField var serviceTypeId: Long = 0,
        @JvmField var images: Images = Images()
) : EditorialItem {
        override val editorialImageUrl: String?
                get() = images.bannerImageUrl
}
