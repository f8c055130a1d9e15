package com.melvero.mca.gvpclient.model.config

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A missing key keeps its default of 10 or 0, but an explicit JSON null replaces it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Playlists(
		//Setting parameters for playlist (Default values to all if constructor is empty)
		@field:JsonProperty("MAX_CONTENTS_PER_PAGE")
		var maxContentsPerPage: Int? = 10,
		@field:JsonProperty("PLAYLIST_ZAPPING_TIME")
		var playlistZappingTime: Int? = 0
)
