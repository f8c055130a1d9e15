/*
 * Outcome of an operation: a required integer code with an optional message.
 */
package com.melvero.mca.aura.model

data class StatusResult(
    val code: Int,
    val message: String?
)
