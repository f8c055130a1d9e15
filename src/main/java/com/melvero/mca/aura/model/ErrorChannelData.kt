/*
 * Carries a code, data and message, each a nullable plain string.
 */
package com.melvero.mca.aura.model

data class ErrorChannelData(
        val code: String?,
        val data: String?,
        val message: String?
)
