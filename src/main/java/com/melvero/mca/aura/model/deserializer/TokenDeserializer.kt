/*
 * Parses a token response into TokenInfo, keeping both the raw expires_in seconds and an absolute
 * expiry Date computed the same way ConversationDeserializer does.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.TokenInfo
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Date

class TokenDeserializer : JsonDeserializer<TokenInfo> {

    override fun deserialize(json: JsonElement, typeOfT: Type?,
                             context: JsonDeserializationContext?): TokenInfo {
        val jsonToken = json.asJsonObject
        val expiredIn = jsonToken.get(JSON_EXPIREDIN).asInt
        // The seconds are added to the local clock at parse time, so parsing later moves the
        // expiry later; a missing expires_in or token key makes the read fail.
        val cal = Calendar.getInstance()
        cal.add(Calendar.SECOND, expiredIn)
        val tokenDate = Date(cal.timeInMillis)
        val tokenValue = jsonToken.get(JSON_KEY_TOKEN).asString

        return TokenInfo(tokenValue, expiredIn, tokenDate)
    }

    companion object {
        private const val JSON_KEY_TOKEN = "token"
        private const val JSON_EXPIREDIN = "expires_in"
    }
}
