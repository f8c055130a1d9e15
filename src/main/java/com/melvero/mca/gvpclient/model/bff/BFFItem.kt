/*
 * Models one item decoded from JSON by Jackson and exposes it through the Item interface, whose id
 * is computed from pid when the object is built. Most scalar and list fields have defaults, so a
 * missing value reads as zero, false, an empty string or an empty list. The fields for buttons,
 * bars and triangles default to fresh instances and can never be null. Type codes such as
 * commercializationType, payment and externalTypeId are stored as raw Int values and default to
 * the value of their UNKNOWN enum entry. Items nest: related, contents and relevantEpisode hold
 * further BFFItem values, so one payload can form a tree of items.
 */
package com.melvero.mca.gvpclient.model.bff

import app.catalog5.ApiStrings
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.melvero.mca.gvpclient.model.bff.type.BFFEmission
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.PaymentType

/**
 * Unknown JSON properties are skipped instead of failing the parse, so extra server fields do not
 * break decoding. Because id is declared in the class body, it sits outside the constructor
 * properties. copy() calls the constructor, which reruns that initializer. A copy therefore gets
 * an id parsed afresh from its own pid, and any value assigned to id on the source object is lost.
 * Changing pid through copy(pid = ...) also changes the copy's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BFFItem (
    val requestId: String = "",
    val pid: String = "",
    val title: String = "",
    val description: String = "",
    val tagline: String = "",
    val duration: Int = 0,
    val isDtp: Boolean = false,
    val commercializationType: Int = CommercializationType.UNKNOWN.value,
    val countries: List<String> = emptyList(),
    val year: Int = 0,
    val availableFrom: Long?,
    val availableUntil: Long?,
    val releaseDate: Long?,
    val distributor: String?,
    val actors: List<String> = emptyList(),
    val directors: List<String> = emptyList(),
    val producer: BFFProducer?,
    val ageRating: BFFAgeRating?,
    val genres: List<String> = emptyList(),
    val pricings: List<BFFPricing>?,
    val tags: BFFTags?,
    val subscriptions: List<BFFSubscription>?,
    val payment: Int = PaymentType.UNKNOWN.value,
    val related: List<BFFItem> = emptyList(),
    val image: BFFImage?,
    val castImage: BFFCastImage?,
    val images: List<BFFImage>?,
    val rights: BFFRight?,
    val playback: BFFPlayback?,
    val seasons: List<BFFSeason>?,
    val relevantSeason: BFFRelevantSeason?,
    val relevantEpisode: BFFItem?,
    val externalCatchupUrl: String?,
    val trailers: List<BFFMedia> = emptyList(),
    val buttons: BFFButtons = BFFButtons(),
    val bars: BFFBars = BFFBars(),
    val errors: List<BFFError> = emptyList(),
    val deviceTypes: List<Long> = emptyList(),
    val episodeNumber: Int = 0,
    val seasonNumber: Int = 0,
    val seriesName: String = "",
    val episodeTitle: String = "",
    val isRelevant: Boolean = false,
    val descriptors: List<String> = emptyList(),
    val requiresPin: Boolean = false,
    val liveChannel: BFFLiveChannel?,
    val triangles: BFFTriangles = BFFTriangles(),
    val recording: BFFRecording?,
    val emissions: BFFEmissions?,
    val isAirProgram: Boolean = false,
    val isFutureProgram: Boolean = false,
    val seriesId: Long = 0,
    val seriesPid: String = "",
    val liveProgramPid: String?,
    val logo: BFFLogo?,
    val emissionDate: BFFEmission?,
    val thumbnails: List<BFFThumbnail> = emptyList(),
    val url: String?,
    val contents: List<BFFItem> = emptyList(),
    val epgLiveChannelReferenceId: Long = 0,
    val channelNumber: Long = 0,
    val channelName: String = "",
    val callLetter: String = "",
    val content: BFFContent?,
    val externalTypeId: Int = ExternalIdType.UNKNOWN.value,
    val resultReason: Int = 0,

    val isHomeBlocked: Boolean = false,
    val isFFRWBlockedInLxD: Boolean = false,
    val isFFRWBlockedInLive: Boolean = false,
    val hasPlaylistExperience: Boolean = false,
    val isFastChannel: Boolean = false,
    val maxLiveNowGap: Int = 0,
    val isDolby: Boolean = false,
    val isDolbyAtmos: Boolean = false,
    val recordingState: Int = 0,
    val recordingSeriesPid: String = "",
    val programId: Long = 0,
    val isConflicted: Boolean = false,
    val isProtected: Boolean = false,
    val isCanceled: Boolean = false,
    val isEntireSeries: Boolean = false,
    val seasonsCount: Int = 0,
    val isFuture: Boolean = false,
    val isFFRWBlockedInCDVR: Boolean = false,
    val isScripted: Boolean = false,
    val uxReference: String? = null,
    val trackId: String? = null,
) : Item {

    // Derived from the pid; kept out of equals/hashCode/toString
    override var id: Long = ApiStrings.parseIdFromPid(pid)
}
