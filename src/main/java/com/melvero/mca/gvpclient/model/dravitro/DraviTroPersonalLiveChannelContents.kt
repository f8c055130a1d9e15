/*
 * Holds the editorial and most-viewed channel id lists as parsed from JSON, and converts them into
 * the app's PersonalLiveChannelContents.
 */
package com.melvero.mca.gvpclient.model.dravitro

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.melvero.mca.gvpclient.model.app.PersonalLiveChannelContents

/**
 * The personal live channel lists as the EPG service sends them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DraviTroPersonalLiveChannelContents(
        @JsonProperty("EditorialChannelIds") var editorialChannelIds: List<String>? = null,
        @JsonProperty("MostViewedChannelIds") var mostViewedChannelIds: List<String>? = null
)

/**
 * Hands both lists over as they are, so a list missing from the response stays null and does not
 * become empty.
 */
fun DraviTroPersonalLiveChannelContents.toPersonalLiveChannelContents() = PersonalLiveChannelContents(
        editorialChannelIdsList = editorialChannelIds,
        mostViewedChannelIdsList = mostViewedChannelIds
)
