package com.melvero.mca.aura.model

/**
 * The channel data of a request activity: the app's context and what it asks for.
 */
data class ChannelDataRequest(
        val aura: FullAura?,
        val imageSettings: ImageSettings?,
        val appContext: AppContext?,
        val action: AuraCommand?
) {
    var version: String? = null
}
