/*
 * Names a screen and the elements it shows, an empty list by default.
 */
package com.melvero.mca.aura.model.ui

data class UIScreen(
    var id: String?,
    var listElements: List<UIScreenElement>? = emptyList()
)
