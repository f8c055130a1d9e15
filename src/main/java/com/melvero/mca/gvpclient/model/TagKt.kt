/*
 * Maps a Tag's raw integer type to a TagType through TagType.fromInt.
 */
@file:JvmName("TagKt")

package com.melvero.mca.gvpclient.model

import com.melvero.mca.gvpclient.model.type.TagType

fun Tag.getTagType(): TagType = TagType.fromInt(this.type)
