/*
 * Application part of the request context: country, screen, section, play mode.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.PlayModeType

data class Application(
        val countryId: String?,
        val screenId: ScreenId?,
        val section: String?,
        val playMode: PlayModeType?
)
