/*
 * Builds a Conversation from a JSON response, reading its id, token, stream URL and reference
 * grammar id, and turns the relative expires_in seconds into an absolute expiry Date. Every key is
 * required: a missing one makes get return null and the string or int read fails.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.Conversation
import com.melvero.mca.aura.model.TokenInfo
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

class ConversationDeserializer : JsonDeserializer<Conversation> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): Conversation {
        val jsonConversation = json.asJsonObject
        val expiredIn = jsonConversation.get(JSON_EXPIREDIN).asInt
        // Expiry is measured from the device clock at parse time, not from when the response was
        // sent; for example, expires_in 1800 parsed at 10:00:00 gives an expiry of 10:30:00.
        val cal = Calendar.getInstance()
        cal.add(Calendar.SECOND, expiredIn)
        val tokenDate = Date(cal.timeInMillis)
        val tokenValue = jsonConversation.get(JSON_KEY_TOKEN).asString
        val token = TokenInfo(tokenValue, expiredIn, tokenDate)
        val conversationId = jsonConversation.get(JSON_KEY_CONVERSATION_ID).asString
        val referenceGrammarId = jsonConversation.get(JSON_REFERENCE_GRAMMAR_ID).asString
        val streamUrl = jsonConversation.get(JSON_URL).asString
        return Conversation(conversationId, token, streamUrl, referenceGrammarId)
    }

    companion object {
        private const val JSON_KEY_CONVERSATION_ID = "conversationId"
        private const val JSON_KEY_TOKEN = "token"
        private const val JSON_EXPIREDIN = "expires_in"
        private const val JSON_URL = "streamUrl"
        private const val JSON_REFERENCE_GRAMMAR_ID = "referenceGrammarId"
    }
}
