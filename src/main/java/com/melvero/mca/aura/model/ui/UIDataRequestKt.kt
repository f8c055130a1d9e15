/*
 * Converts the UI layer's screen, play-mode, location and element-type values into the request
 * model's types. Each when names every constant plus null, so adding a UI constant breaks the
 * build until it is mapped.
 */
@file:JvmName("UIDataRequestKt")

package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.ScreenId
import com.melvero.mca.aura.model.type.ElementType
import com.melvero.mca.aura.model.type.LocationType
import com.melvero.mca.aura.model.type.PlayModeType

/**
 * The screen the user is on, with its elements; null when there is no screen.
 */
fun toScreenId(screen: UIScreen?): ScreenId? =
        screen?.let { ScreenId(it.id, it.listElements?.toScreenIdElementList()) }

/**
 * Null stays null here, unlike toLocationType.
 */
fun toPlayModeType(playModeType: UIPlayModeType?): PlayModeType? = when (playModeType) {
    UIPlayModeType.REMOTE -> PlayModeType.REMOTE
    UIPlayModeType.LOCAL -> PlayModeType.LOCAL
    null -> null
}

/**
 * A missing location counts as UNKNOWN.
 */
fun toLocationType(locationType: UILocationType?): LocationType = when (locationType) {
    UILocationType.HOME -> LocationType.HOME
    UILocationType.OUTSIDEHOME -> LocationType.OUTSIDEHOME
    UILocationType.UNKNOWN, null -> LocationType.UNKNOWN
}

/**
 * Declared on the nullable type, so callers can call it on a missing value and get null.
 */
fun UIScreenElementType?.toElementType(): ElementType? = when (this) {
    UIScreenElementType.LIVE -> ElementType.LIVE
    UIScreenElementType.VOD -> ElementType.VOD
    UIScreenElementType.L7D -> ElementType.L7D
    null -> null
}
