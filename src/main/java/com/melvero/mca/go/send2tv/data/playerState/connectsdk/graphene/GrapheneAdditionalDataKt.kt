/*
 * Translates Graphene player data into Send2TV model values: isError checks the error field, and
 * two when expressions map a content mode to an ItemType and a Send2TVPlayerContent.ContentMode,
 * both folding ATV into the live value.
 */
@file:JvmName("GrapheneAdditionalDataKt")

package com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene

import arrow.core.getOrElse

import com.melvero.mca.go.send2tv.models.ItemType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.utils.isBlankOrEmpty

/**
 * An absent error and a blank one both give false.
 */
fun GrapheneAdditionalData.isError(): Boolean = error.map { !it.isBlankOrEmpty() }.getOrElse { false }

/**
 * With no else branch, adding a GrapheneContentMode entry stops compilation here until it is
 * mapped.
 */
fun GrapheneContentMode.toItemType(): ItemType {
    return when (this) {
        GrapheneContentMode.LIVE, GrapheneContentMode.ATV -> ItemType.LCH
        GrapheneContentMode.VOD -> ItemType.MOV
        GrapheneContentMode.REC -> ItemType.REC
        GrapheneContentMode.APP -> ItemType.NONE
        GrapheneContentMode.UNKNOWN -> ItemType.NONE
        GrapheneContentMode.NONE -> ItemType.NONE
    }
}

/**
 * The else branch sends UNKNOWN, NONE and APP to NONE.
 */
fun GrapheneContentMode.toSend2TVContentMode(): Send2TVPlayerContent.ContentMode {
    return when (this) {
        GrapheneContentMode.LIVE, GrapheneContentMode.ATV -> Send2TVPlayerContent.ContentMode.LIVE
        GrapheneContentMode.VOD -> Send2TVPlayerContent.ContentMode.VOD
        GrapheneContentMode.REC -> Send2TVPlayerContent.ContentMode.REC
        else -> Send2TVPlayerContent.ContentMode.NONE
    }
}
