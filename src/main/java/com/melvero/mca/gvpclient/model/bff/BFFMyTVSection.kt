/*
 * Holds one My TV section as it comes from JSON: its type, the items it contains with their offset
 * and count, its layout style, storage info and a request id. toMyTVSection in BFFMyTVSectionKt
 * turns it into the app's MyTVSection.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.type.LayoutStyleType

/**
 * Unknown JSON fields are ignored, so extra server fields do not break parsing.
 * collectionLayoutStyle keeps the raw string and falls back to the LANDSCAPE value. requestId has
 * no JSON name and is a var, so it can be set after parsing, and it is copied into MyTVSection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFMyTVSection(
        @JsonProperty("type")                   val type:                   String              = "",
        @JsonProperty("typeValue")              val typeValue:              Int                 = 0,
        @JsonProperty("contents")               val contents:               List<BFFItem>       = listOf(),
        @JsonProperty("isMoreContentsEnabled")  val isMoreContentsEnabled:  Boolean             = false,
        @JsonProperty("offset")                 val offset:                 Int                 = 0,
        @JsonProperty("count")                  val count:                  Int                 = 0,
        @JsonProperty("collectionLayoutStyle")  val collectionLayoutStyle:  String              = LayoutStyleType.LANDSCAPE.value(),
        @JsonProperty("hasVodContentsOnly")     val hasVoDContentsOnly:     Boolean             = false,
        @JsonProperty("storageInfo")            val storageInfo:            BFFStorageInfo?     = null,
                                                var requestId:              String              = "") {}
