/*
 * Maps Dravitro item tags onto ItemTag one to one. The numeric tag type is converted with
 * TagType.fromInt and the tag value with toBoolean.
 */
package com.melvero.mca.gvpclient.model.app

import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.dravitro.DravitroItemTag

fun DravitroItemTag.toItemTag() = ItemTag(
        itemId = itemId,
        itemType = itemType,
        requiresPin = requiresPin,
        type = TagType.fromInt(tagType),
        value = tagValue.toBoolean()
)

/**
 * Keeps the order and size of the input list.
 */
fun List<DravitroItemTag>.toItemTag(): List<ItemTag> = map { it.toItemTag() }
