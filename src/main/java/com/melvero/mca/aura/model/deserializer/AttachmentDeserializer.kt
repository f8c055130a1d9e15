/*
 * Converts a Gson attachment object into an Attachment by reading its contentType and optional
 * name and choosing from them how to decode content. Zip content stays a raw string, JSON content
 * becomes Alfred for the name alfred or AuraCustomData otherwise, and any other type is looked up
 * in a table and decoded through the passed context.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melvero.mca.aura.model.AdaptiveCard
import com.melvero.mca.aura.model.Alfred
import com.melvero.mca.aura.model.Attachment
import com.melvero.mca.aura.model.AttachmentContent
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.HeroCard
import com.melvero.mca.aura.model.JsonContent
import com.melvero.mca.aura.model.ZipContent
import java.lang.reflect.Type

class AttachmentDeserializer : JsonDeserializer<Attachment> {
    /**
     * Throws on a null element because of the non-null assertion; any non-object element yields an
     * Attachment with empty type and name and null content.
     */
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext): Attachment {

        if (json!!.isJsonObject) {
            val jsonObject = json.asJsonObject
            // The name defaults to an empty string, which never matches alfred.
            val cardName = if (jsonObject.has(JSON_KEY_NAME))
                jsonObject.get(JSON_KEY_NAME).asString
            else
                ""
            // contentType has no default: if the key is absent, get returns null and reading it as
            // a string fails.
            val contentType = jsonObject.get(JSON_KEY_CONTENT_TYPE).asString
            val attachmentContent = getAttachmentContent(contentType, cardName, jsonObject, context)
            return Attachment(contentType, attachmentContent, cardName)
        } else {
            return Attachment("", null, "")

        }
    }

    private fun getAttachmentContent(contentType: String,
                                     cardName: String,
                                     jsonObject: JsonObject,
                                     context: JsonDeserializationContext):AttachmentContent? {
        val attachmentContent:AttachmentContent?
        if ("application/zip" == contentType) {
            val content = jsonObject.get(JSON_KEY_CONTENT).asString
            attachmentContent = ZipContent("application/zip", content)
        } else if ("application/json" == contentType) {
            val content = jsonObject.get(JSON_KEY_CONTENT)
            when (cardName) {
                "alfred" -> {
                    // Expects content shaped like {"alfred": {...}}, and only the inner object is
                    // decoded.
                    val alfredContent = content.asJsonObject[JSON_KEY_ALFRED]
                    attachmentContent = context.deserialize(alfredContent, Alfred::class.java)
                }
                else -> attachmentContent = context.deserialize(content, AuraCustomData::class.java)
            }
        } else {
            val cardClass = getClassForType(contentType)
            // A type missing from the table leaves content null instead of failing, so an unknown
            // card type still yields an Attachment with its type and name.
            attachmentContent = if (cardClass!=null) context.deserialize(jsonObject.get(JSON_KEY_CONTENT), cardClass) else null
        }
        return attachmentContent
    }

    private fun getClassForType(type: String): Class<out AttachmentContent>? = when (type) {
        "application/vnd.microsoft.card.hero" -> HeroCard::class.java
        "application/vnd.microsoft.card.adaptive" -> AdaptiveCard::class.java
        "application/zip" -> ZipContent::class.java
        "application/json" -> JsonContent::class.java
        else -> null
    }

    companion object {
        private const val JSON_KEY_CONTENT_TYPE = "contentType"
        private const val JSON_KEY_NAME = "name"
        private const val JSON_KEY_CONTENT = "content"
        private const val JSON_KEY_ALFRED = "alfred"
    }
}
