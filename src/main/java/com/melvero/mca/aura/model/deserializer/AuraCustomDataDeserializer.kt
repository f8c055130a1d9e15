/*
 * Turns a JSON object with type and data members into AuraCustomData, reading data as one Data
 * item for details or as an array of Data for content_list; any other type keeps the type string
 * but leaves data null.
 */
package com.melvero.mca.aura.model.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.melvero.mca.aura.model.AuraCustomData
import com.melvero.mca.aura.model.Data
import java.lang.reflect.Type

class AuraCustomDataDeserializer : JsonDeserializer<AuraCustomData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext): AuraCustomData {
        if (json!!.isJsonObject) {
            val jsonObject = json.asJsonObject
            val jsonData = jsonObject.get(JSON_KEY_DATA)
            val dataType = jsonObject.get(JSON_KEY_TYPE).asString
            // Built with an empty type and then given the parsed one, so an unmatched type still
            // survives.
            val customData = AuraCustomData(TYPE_EMPTY, null)
            customData.type = dataType
            if (TYPE_DETAILS == dataType) {
                val data = context.deserialize<Data>(jsonData, Data::class.java)
                customData.data = arrayListOf(data)
            } else if (TYPE_CONTENT_LIST == dataType) {
                val dataList = ArrayList<Data>()
                // For content_list, data must be a JSON array, and each element is decoded in
                // order.
                for (data in jsonData.asJsonArray) {
                    dataList.add(context.deserialize(data, Data::class.java))
                }
                customData.data = dataList
            }
            return customData
        } else {
            // Non-object input gives an empty type and null data.
            return AuraCustomData(TYPE_EMPTY, null)
        }
    }

    companion object {
        private const val TYPE_DETAILS = "details"
        private const val TYPE_CONTENT_LIST = "content_list"
        private const val TYPE_EMPTY = ""
        private const val JSON_KEY_TYPE = "type"
        private const val JSON_KEY_DATA = "data"
    }
}
