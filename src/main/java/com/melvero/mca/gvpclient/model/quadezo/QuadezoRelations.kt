/*
 * Jackson model for a catalogue item's relations, holding lists of related pids keyed by the JSON
 * names shown. The extension functions in QuadezoRelationsKt read these lists and turn them into
 * ids, repository lookups or joined strings.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing the read. Every parameter has a default, so
 * Kotlin also gives the class a no-argument constructor, and any list missing from the JSON stays
 * null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QuadezoRelations
//---------------------------------------------------------
// Constructors
//---------------------------------------------------------
constructor(

        @JsonProperty("ChildPids")
        @JvmField var childPids: List<String>? = null,

        @JsonProperty("GenrePids")
        @JvmField var genrePids: List<String>? = null,

        @JsonProperty("ProductDependenciesPids")
        @JvmField var productDependenciesPids: List<String>? = null,

        @JsonProperty("ProviderPids")
        @JvmField var providerPids: List<String>? = null,

        @JsonProperty("MediaPids")
        @JvmField var mediaPids: List<String>? = null,

        @JsonProperty("LowLatencyMediaPids")
        @JvmField var lowLatencyMediaPids: List<String>? = null,

        @JsonProperty("ActorPids")
        @JvmField var actorPids: List<String>? = null,

        @JsonProperty("DirectorPids")
        @JvmField var directorPids: List<String>? = null,

        @JsonProperty("SubtitlePids")
        @JvmField var subtitlePids: List<String>? = null,

        @JsonProperty("EpisodePids")
        @JvmField var episodePids: List<String>? = null,

        @JsonProperty("PricingModelPids")
        @JvmField var pricingModelPids: List<String>? = null

)
