/*
 * Bot conversation id, token, stream URL and grammar id; none nullable.
 */
package com.melvero.mca.aura.model

data class Conversation(
        val conversationId: String,
        val token: TokenInfo,
        val streamUrl: String,
        val referenceGrammarId: String
)
