/*
 * Extension functions that convert UI screen elements, singly or as a list, into ScreenIdElement
 * values, keeping field order.
 */
@file:JvmName("UIScreenElementKt")

package com.melvero.mca.aura.model.ui

import com.melvero.mca.aura.model.ScreenIdElement

/**
 * The type is converted with toElementType() because it is UIScreenElementType in this model; the
 * other fields are copied positionally.
 */
fun UIScreenElement.toScreenIdElement() = ScreenIdElement(
        ucid,
        vod,
        this.type.toElementType(),
        resumeTime,
        liveProgramId,
        season,
        episode,
        title,
        focus
)

/**
 * Returns a new list in the same order, with one converted element per input element.
 */
fun List<UIScreenElement>.toScreenIdElementList() = map {uiScreenElement -> uiScreenElement.toScreenIdElement()}
