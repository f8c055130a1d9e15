package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Content info.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoContent(
        @JsonProperty("Pid") @JvmField var pid: String? = null,
        @JsonProperty("Title") @JvmField var title:String? = null,
        @JsonProperty("PublicUrl") @JvmField var publicUrl:String? = null,
        @JsonProperty("Quality") @JvmField var quality: Any? = null,
        @JsonProperty("StreamingType") @JvmField var streamingType:String? = null,
        @JsonProperty("DRMType") @JvmField var drmType:String? = null,
        @JsonProperty("ShortDescription") @JvmField var shortDescription:String? = null,
        @JsonProperty("AgeRatingPid") @JvmField var ageRatingPid:String? = null,
        @JsonProperty("Extension") @JvmField var extension:String? = null,
        @JsonProperty("CdnTokenSecret") @JvmField var cdnTokenSecret:String? = null,
        @JsonProperty("MediaType") @JvmField var mediaType:Any? = null,
        @JsonProperty("LanguageList") @JvmField var languageList:String? = null,
        @JsonProperty("Url") @JvmField var url:String? = null,
        @JsonProperty("LanguageCode") @JvmField var languageCode:String? = null,
        @JsonProperty("Attributes") @JvmField var attributes: QuadezoAttributes? = null,
        @JsonProperty("IsoLanguageCode") @JvmField var isoLanguageCode:String? = null,
        @JsonProperty("Columns") @JvmField var columns: Int? = 0,
        @JsonProperty("Duration") @JvmField var duration: Int? = 0,
        @JsonProperty("MediaUrl") @JvmField var mediaUrl:String? = null,
        @JsonProperty("Rows") @JvmField var rows: Int? = 0,
        @JsonProperty("SpriteHeight") @JvmField var spriteHeight: Int? = 0,
        @JsonProperty("SpriteWidth") @JvmField var spriteWidth: Int? = 0
)
