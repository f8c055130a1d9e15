/*
 * A plain mutable holder for one tag on an item: the item id, a numeric item type, the tag type, a
 * boolean value and a PIN flag.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.TagType

data class ItemTag(
        @JvmField var itemId: Long = 0,
        @JvmField var itemType: Int = 0,
        @JvmField var requiresPin: Boolean = false,
        @JvmField var type: TagType = TagType.UNKNOWN,
        @JvmField var value: Boolean = false
)
