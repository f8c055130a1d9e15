/*
 * Channel part of the request context; all four fields are nullable.
 */
package com.melvero.mca.aura.model

import com.melvero.mca.aura.model.type.ModalityType

data class Channel(
        val modality: ModalityType?,
        val name: String?,
        val type: String?,
        val channelInterface: String?
)
