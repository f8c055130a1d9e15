/*
 * Holds one section of a JSON response as a mutable bean that Jackson fills through setters. JSON
 * keys it does not know are skipped. A key that is absent leaves its default: 0, false, an empty
 * string or an empty contents list.
 */
package com.melvero.mca.gvpclient.model.bff

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.type.LayoutStyleType

@JsonIgnoreProperties(ignoreUnknown = true)
class BFFSection {
    @JsonProperty("collectionBackgroundImageType")
    var collectionBackgroundImageType: Int = 0

    @JsonProperty("collectionBackgroundMiniatureType")
    var collectionBackgroundMiniatureType: Int = 0

    @JsonProperty("collectionIconImageType")
    var collectionIconImageType: Int = 0

    @JsonProperty("collectionIconMiniatureType")
    var collectionIconMiniatureType: Int = 0

    @JsonProperty("collectionType")
    var collectionType: Int = 0

    @JsonProperty("hasChannelContentsOnly")
    var hasChannelContentsOnly: Boolean = false

    /**
     * The JSON key is "hasVodContentsOnly", although the Kotlin property name is spelled
     * differently.
     */
    @JsonProperty("hasVodContentsOnly")
    var hasVoDContentsOnly: Boolean = false

    @JsonProperty("isMoreContentsEnabled")
    var isMoreContentsEnabled: Boolean = false

    @JsonProperty("isSpecialChannel")
    var isSpecialChannel: Boolean = false

    @JsonProperty("storageInfo")
    var storageInfo: BFFStorageInfo? = null

    @JsonProperty("type")
    var type: String = ""

    @JsonProperty("pid")
    var pid: String = ""

    @JsonProperty("title")
    var title: String = ""

    @JsonProperty("contents")
    var contents: List<BFFItem> = listOf()

    /**
     * If the JSON omits this key, the layout falls back to the landscape style value.
     */
    @JsonProperty("collectionLayoutStyle")
    var collectionLayoutStyle: String = LayoutStyleType.LANDSCAPE.value()

    /**
     * Unlike the other fields, this one has no JsonProperty annotation.
     */
    var requestId: String = ""
}
