/*
 * Kinds of screen element that the UI model distinguishes.
 */
package com.melvero.mca.aura.model.ui

enum class UIScreenElementType {
    LIVE, VOD, L7D
}
