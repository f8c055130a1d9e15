/*
 * Holds one item's resume state, parsed by Jackson from keys such as ItemId and Time with unknown
 * keys ignored. The ResumeItem getters return the backing fields unchanged, so the values Jackson
 * fills are the ones callers read through the interface.
 */
package com.melvero.mca.gvpclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.interfaces.ResumeItem
import java.io.Serializable

/**
 * Clase que contiene la información de resume (datos del duration, audio y subtítulo seleccionado) del item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ItemResumeData : Serializable, ResumeItem {
    /**
     * Each numeric field stays 0 and each code stays null when its key is absent from the JSON.
     */
    @JsonProperty("ItemId") var itemId: Long = 0
    @JsonProperty("ItemType") var itemType: Int = 0
    @JsonProperty("DateIns") var itemDateIns: Int = 0
    @JsonProperty("Time") var itemTime: Int = 0
    @JsonProperty("AudioCode") var itemAudioCode: String? = null
    @JsonProperty("SubtitleCode") var itemSubtitleCode: String? = null
    @JsonProperty("UserId") var userId: Long = 0

    override fun getDateIns(): Int = itemDateIns
    override fun getId(): Long = itemId
    override fun getAudioCode(): String? = itemAudioCode
    override fun getSubtitleCode(): String? = itemSubtitleCode
    override fun getTime(): Int = itemTime

    /**
     * The audio and subtitle codes are wrapped in single quotes, so a missing code prints as
     * 'null'.
     */
    override fun toString(): String {
        return "ItemResumeData{" + "dateIns=" + getDateIns() + ", userId=" + userId + ", itemId=" + itemId + ", " + "itemType=" + itemType + ", time=" + getTime() + ", audioCode='"+getAudioCode()+'\''+ ", " + "subtitleCode='" + getSubtitleCode() +'\''+'}'
    }
}
