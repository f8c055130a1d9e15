package com.melvero.mca.aura.model

/**
 * An action for the bot, such as a suggestion with the intent to run.
 */
data class AuraCommand(
        val type: String?,
        val value: Value?
)
