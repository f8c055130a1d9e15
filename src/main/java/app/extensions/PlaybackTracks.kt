/*
 * Chooses which audio track, audio codec and subtitle to play, and sends that choice to a local
 * player controller or to a Send2TV session. Tracks come in through setTracks, from the playable
 * item and the controller, or through loadTracks, from Send2TV. resolveSelection then fills the
 * shared selectedAudio, selectedAudioCodec and selectedSubtitle fields from the resume point, the
 * preferred order, the language orders and the default order. The apply methods and the Send2TV
 * setters push those fields out. Tracks must be loaded before resolveSelection runs, because every
 * rule checks candidates against audios and subtitles; "auto" marks an unresolved field and "zxx"
 * makes the controller switch subtitles off.
 */
package app.extensions

import app.format.primaryLanguageCodes
import app.format.secondaryLanguageCodes
import app.format.toIso3LanguageCode
import app.playback.Track
import app.playback8.PlayerTrackMapper
import app.playback8.getAudioTracks
import app.playback8.getEmbeddedSubtitles
import app.playback8.getOrderedSubtitles
import app.playback8.hasPlayableSubtitles
import app.player5.isDolby
import app.player5.isDolbyAtmos
import app.security.isNotEmpty
import app.security.isNotNull
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.send2tv.utils.addDolbyKeywordPrefixedBySeparator
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.SpecialAudioPriorityType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import dolby.DolbyAtmosAvailability
import dolby.DolbyDigitalPlusActivation
import player.PlayerController

/**
 * Keeps subtitle/audio language, codec and selection state for local playback and Send2TV.
 */
class PlaybackTracks(
    private val send2TVPlay: Send2TVPlay,
    private val send2TVPair: Send2TVPair,
    private val countryLanguageIsoCode: String,
    private val sortTracksLanguageOrder: () -> LanguageOrder,
    private val isAudioDescriptionEnabled: () -> Boolean,
    private val isClearSpeechEnabled: () -> Boolean,
    private val specialAudioPreference: () -> Int,
    private val dolbyDigitalPlusCanBePlayedUseCase: DolbyDigitalPlusActivation,
    private val dolbyDigitalAtmosCanBePlayedUseCase: DolbyAtmosAvailability,
) {

    /**
     * Replaced as a whole by setTracks and loadTracks; it is mutable so setTracks can run
     * ensureZxxSubtitle on it in place.
     */
    var subtitles: MutableList<Subtitle> = mutableListOf()
    var audios: List<Track> = listOf()
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the explicit
     * getSelectedSubtitle() function, which adds a resume fallback.
     */
    @get:JvmName("getSelectedSubtitleValue")
    var selectedSubtitle: String = "auto"
    var selectedAudio: String = "auto"
    /**
     * Renamed for the same reason: getSelectedAudioCodec() is declared explicitly further down.
     */
    @get:JvmName("getSelectedAudioCodecValue")
    var selectedAudioCodec: CodecType = CodecType.Unknown

    /**
     * Built as auto/auto; its audio and subtitle values pick which of the four branches at the end
     * of resolveSelection runs.
     */
    val defaultLanguageOrder: LanguageOrder = LanguageOrder("auto", "auto")
    /**
     * resolveSelection treats null as auto/auto, and it applies this order only if at least one
     * side is not auto.
     */
    var preferredLanguageOrder: LanguageOrder? = LanguageOrder("auto", "auto")
    /**
     * Candidate audio/subtitle pairs, scanned first-match by resolveSelection and selectAudio;
     * null is treated as an empty list.
     */
    var languageOrders: List<LanguageOrder>? = mutableListOf()

    /**
     * Supplies codes to resolveSelection only when both ISO codes are non-empty;
     * getSelectedSubtitle and getAudioCode also fall back to it while their field is still auto.
     */
    var resume: Resume? = null
    var audioDescriptionSelected = false
    var clearSpeechSelected = false
    /**
     * When true, resolveSelection takes the resume codes as they are without checking them against
     * tracks, and selectAudio leaves the subtitle alone.
     */
    var keepSelection = false
    /**
     * This flag and subtitlesForced each make applySubtitleToController deselect subtitles,
     * whatever selectedSubtitle holds.
     */
    var subtitlesDisabled = false
    var subtitlesForced = false
    var castEnabled = false

    val selectedSubtitleCode: String
        get() = selectedSubtitle

    val selectedAudioCode: String
        get() = selectedAudio

    val subtitlesList: List<Subtitle>
        get() = subtitles

    init {
        // With a Send2TV pair already connected at construction, the selection starts from what
        // the Send2TV play reports instead of auto.
        if (send2TVPair.isConnected) {
            selectedSubtitle = send2TVPlay.subtitleSelected
            selectedAudio = send2TVPlay.audioSelected
            selectedAudioCodec = send2TVPlay.audioCodecSelected
        }
    }

    /**
     * The default audio counts as unchosen when it is "auto" or "qaa", compared
     * case-insensitively.
     */
    private val isAudioAutoOrUndefined: Boolean
        get() = defaultLanguageOrder.audio.equals("auto", true) ||
            defaultLanguageOrder.audio.equals("qaa", true)

    private val isAudioUndefined: Boolean
        get() = defaultLanguageOrder.audio.equals("qaa", true)

    /**
     * True when any loaded audio track has the language "qaa", ignoring case.
     */
    private val hasUndefinedAudio: Boolean
        get() = audios.firstOrNull { it.language.equals("qaa", true) }.isNotNull()

    private val isSubtitleAuto: Boolean
        get() = defaultLanguageOrder.subtitle.equals("auto", true)

    private val hasNonLocalAudio: Boolean
        get() = audios.firstOrNull { it.language != countryLanguageIsoCode }.isNotNull()

    /**
     * Example: default audio "qaa", country "spa", audios [spa, eng] gives "eng". With only local
     * tracks it gives the first track, and with no tracks it gives "auto".
     */
    private val defaultAudioIso: String
        get() = when {
            isAudioUndefined && hasNonLocalAudio -> {
                audios.firstOrNull { !it.language.equals(countryLanguageIsoCode, true) }?.language
                    ?: audios.firstOrNull()?.language
                    ?: "auto"
            }
            else -> audios.firstOrNull()?.language ?: "auto"
        }

    val audiosList: List<Track>
        get() = audios

    fun selectSubtitle(subtitleCode: String?) {
        selectedSubtitle = subtitleCode.toIso3LanguageCode()
    }

    fun reset() {
        selectedAudio = "auto"
        selectedAudioCodec = CodecType.Unknown
        selectedSubtitle = "auto"
    }

    /**
     * While connected, the codec comes from the Send2TV audio whose key equals selectedAudio;
     * otherwise from the first local track with that language. Unknown if nothing matches.
     */
    fun findSelectedAudioCodec(): CodecType {
        return if (send2TVPair.isConnected) {
            send2TVPlay.audios.firstOrNull { it.key == selectedAudio }?.audioCodec
                ?: CodecType.Unknown
        } else {
            audios.firstOrNull { it.language == selectedAudio }?.codecType
                ?: CodecType.Unknown
        }
    }

    /**
     * Falls back to the resume code, then to "auto", while no subtitle has been chosen.
     */
    fun getSelectedSubtitle(): String = if (selectedSubtitle != "auto") {
        selectedSubtitle
    } else {
        resume?.subtitleIsoCode ?: "auto"
    }

    /**
     * Tries, in order: keep a still-valid selection, the resume codes, the preferred order, then
     * the language orders within the default order's branch. It finally swaps in audio description
     * or clear speech if that is wanted.
     */
    fun resolveSelection() {
        // Keep the current selection while both tracks are still available
        if (selectedAudio != "auto" && selectedSubtitle != "auto") {
            if (audios.map { it.language }.contains(selectedAudio) &&
                subtitles.map { it.language?.isoCode }.contains(selectedSubtitle)
            ) {
                return
            }
        }

        // Cleared first, so the "not auto" checks further down only see values set during this
        // pass.
        selectedAudio = "auto"
        selectedAudioCodec = CodecType.Unknown
        selectedSubtitle = "auto"

        val preferred = preferredLanguageOrder ?: LanguageOrder("auto", "auto")
        var orders = languageOrders ?: mutableListOf()

        resume?.let { fav ->
            if (hasResumeIsoCodes(fav)) {
                if (!keepSelection) {
                    // The codec sort puts Dolby Atmos first, so the best codec of the resume
                    // language wins. Example: [eng/AAC, eng/Atmos] gives eng with Atmos.
                    val audioTrack = sortAudiosByCodec(audios).firstOrNull { it.language == fav.audioIsoCode }
                    if (audioTrack != null) selectedAudioCodec = audioTrack.codecType ?: CodecType.Unknown
                    selectedAudio = audioTrack?.language ?: audios.firstOrNull()?.language ?: "auto"
                    // A resume subtitle that is not among the tracks becomes "zxx". That is not
                    // auto, so the check after this block returns with subtitles off.
                    selectedSubtitle = subtitles.firstOrNull { it.language?.isoCode == fav.subtitleIsoCode }?.language?.isoCode ?: "zxx"
                } else {
                    // Copied as they are; the codec stays Unknown, so applyAudioToController later
                    // takes the first track of that language.
                    selectedAudio = fav.audioIsoCode ?: "auto"
                    selectedAudioCodec = CodecType.Unknown
                    selectedSubtitle = fav.subtitleIsoCode ?: "auto"
                }
            }
        }

        if (selectedAudio != "auto" && selectedSubtitle != "auto") {
            applySpecialAudioIfPreferred()
            return
        }

        // The subtitle side always ends here as a track code or "zxx". This step therefore returns
        // unless audios is empty, which leaves selectedAudio as auto.
        if (preferred.audio != "auto" || preferred.subtitle != "auto") {
            val audioTrack = sortAudiosByCodec(audios).firstOrNull { it.language == preferred.audio }
            selectedAudioCodec = audioTrack?.codecType ?: CodecType.Unknown
            selectedAudio = audioTrack?.language ?: audios.firstOrNull()?.language ?: "auto"
            selectedSubtitle = subtitles.firstOrNull { it.language?.isoCode == preferred.subtitle }?.language?.isoCode ?: "zxx"
            if (selectedAudio != "auto" && selectedSubtitle != "auto") {
                applySpecialAudioIfPreferred()
                return
            }
        }

        // Undetermined default audio without such a track: drop the orders for the country language
        if (isAudioUndefined && !hasUndefinedAudio) {
            orders = orders.filter { it.audio != countryLanguageIsoCode }
        }

        when {
            // Both defaults auto: the first order whose audio and subtitle both exist wins;
            // otherwise defaultAudioIso with subtitles off.
            isAudioAutoOrUndefined && isSubtitleAuto -> {
                val order = orders.firstOrNull { order ->
                    audios.map { it.language }.contains(order.audio) &&
                        subtitles.map { it.language?.isoCode }.contains(order.subtitle)
                }
                selectedAudio = order?.audio ?: defaultAudioIso
                val audioTrack = sortAudiosByCodec(audios).firstOrNull { it.language == selectedAudio }
                selectedAudioCodec = audioTrack?.codecType ?: CodecType.Unknown
                selectedSubtitle = order?.subtitle ?: "zxx"
            }
            // The order must also name the default audio. Without one, the first track in the
            // default language is taken, or else the first track.
            !isAudioAutoOrUndefined && isSubtitleAuto -> {
                val order = orders.firstOrNull {
                    sortAudiosByCodec(audios).map { track -> track.language }.contains(it.audio) &&
                        it.audio?.equals(defaultLanguageOrder.audio, true) == true &&
                        subtitles.map { track -> track.language?.isoCode }.contains(it.subtitle)
                }
                selectedAudio = order?.audio
                    ?: audios.firstOrNull { track ->
                        val hit = track.language.equals(defaultLanguageOrder.audio, true)
                        // Runs for every track the search visits, so the codec ends up as the
                        // matched track's, or the last track's when none matches.
                        selectedAudioCodec = track.codecType ?: CodecType.Unknown
                        hit
                    }?.language
                        ?: audios.firstOrNull()?.language ?: "auto"
                selectedSubtitle = order?.subtitle ?: "zxx"
            }
            // Auto audio with a set default subtitle: the order must use that subtitle. Without
            // one, the subtitle track in the default language is taken, else "zxx".
            isAudioAutoOrUndefined && !isSubtitleAuto -> {
                val order = orders.firstOrNull { order ->
                    audios.map { it.language }.contains(order.audio) &&
                        subtitles.map { it.language?.isoCode }.contains(order.subtitle) &&
                        order.subtitle?.equals(defaultLanguageOrder.subtitle, true) == true
                }
                selectedAudio = order?.audio ?: defaultAudioIso
                val audioTrack = sortAudiosByCodec(audios).firstOrNull { it.language == selectedAudio }
                selectedAudioCodec = audioTrack?.codecType ?: CodecType.Unknown
                selectedSubtitle = order?.subtitle
                    ?: subtitles.firstOrNull {
                        it.language?.isoCode.equals(defaultLanguageOrder.subtitle, true)
                    }?.language?.isoCode
                    ?: "zxx"
            }
            else -> {
                // Both defaults set: the best codec of the default audio language is used, falling
                // back to the first track; the subtitle must match the default or becomes "zxx".
                val audioTrack = sortAudiosByCodec(audios).firstOrNull {
                    it.language.equals(defaultLanguageOrder.audio, true)
                }
                if (audioTrack != null) selectedAudioCodec = audioTrack.codecType ?: CodecType.Unknown
                selectedAudio = audioTrack?.language
                    ?: audios.firstOrNull()?.language
                    ?: "auto"
                selectedSubtitle = subtitles.firstOrNull {
                    it.language?.isoCode.equals(defaultLanguageOrder.subtitle, true)
                }?.language?.isoCode ?: "zxx"
            }
        }

        applySpecialAudioIfPreferred()
    }

    /**
     * Runs only when a flag is both selected by the user and enabled by its supplier. The codec is
     * looked up again only if the audio language actually changed.
     */
    private fun applySpecialAudioIfPreferred() {
        val isAudioDescriptionPreferred = audioDescriptionSelected && isAudioDescriptionEnabled()
        val isClearSpeechPreferred = clearSpeechSelected && isClearSpeechEnabled()
        if (isAudioDescriptionPreferred || isClearSpeechPreferred) {
            val baseAudio = selectedAudio
            applySpecialAudioPreference(isAudioDescriptionPreferred, isClearSpeechPreferred)
            if (selectedAudio != baseAudio) {
                selectedAudioCodec = sortAudiosByCodec(audios).firstOrNull { it.language == selectedAudio }?.codecType ?: CodecType.Unknown
            }
        }
    }

    suspend fun setTracks(item: PlayableItem?, controller: PlayerController?) {
        // A null item also takes this branch, since its provider type is null. Non-FOX content
        // prefers the item's own subtitles; FOX content prefers embedded ones.
        if (item?.transparentProviderType != TransparentProviderType.FOX) {
            subtitles = when {
                item.hasPlayableSubtitles -> item.getOrderedSubtitles(sortTracksLanguageOrder()).toMutableList()
                else -> embeddedSubtitles(controller, sortTracksLanguageOrder()).toMutableList()
            }
        } else {
            val embedded = embeddedSubtitles(controller, sortTracksLanguageOrder())
            subtitles = when {
                embedded.isNotEmpty() -> embedded
                item.hasPlayableSubtitles -> item.getOrderedSubtitles(sortTracksLanguageOrder())
                else -> mutableListOf()
            }.toMutableList()
        }
        // Tracks with a null or blank language are dropped before the Dolby filter, so they can
        // never be selected.
        audios = selectAudiosAccordingToAudioCodecType(
            controller.getAudioTracks(sortTracksLanguageOrder())
                .filter { !it.language.isNullOrBlank() },
        )
        with(PlayerTrackMapper) {
            subtitles.ensureZxxSubtitle()
        }
    }

    private suspend fun embeddedSubtitles(
        mediaController: PlayerController?,
        ordinationLanguageOrder: LanguageOrder,
    ): List<Subtitle> = mediaController.getEmbeddedSubtitles(ordinationLanguageOrder)
        .filterNot { it.language?.isoCode.isNullOrBlank() || it.language?.isoCode == "und" }

    /**
     * Replaces both track lists from the Send2TV session; it does not resolve the selection, so
     * resolveSelection must be called afterwards if needed.
     */
    fun loadTracks() {
        with(PlayerTrackMapper) {
            audios = send2TVPlay.audios.toTrackList()
            subtitles = send2TVPlay.subtitles.toSubtitleList().toMutableList()
        }
    }

    private fun hasResumeIsoCodes(resume: Resume): Boolean = resume.audioIsoCode.isNotEmpty() &&
        resume.subtitleIsoCode.isNotEmpty()

    private fun describeSelection(): String = "audio:$selectedAudio track:$selectedAudioCodec subtitle:$selectedSubtitle"

    fun getSelectedAudioCodec(): CodecType = selectedAudioCodec

    suspend fun applyAudioSelectionToSend2TV() {
        // The Dolby keyword is appended only while Dolby Digital Plus is activated.
        send2TVPlay.setSelectedAudio(addDolbyIfItCanBePlayed(selectedAudio))
    }

    suspend fun applySelectionToController(controller: PlayerController?) {
        // Subtitle first, then audio; a null controller does nothing.
        controller?.let { mediaController ->
            applySubtitleToController(mediaController)
            applyAudioToController(mediaController)
        }
    }

    suspend fun applySubtitles(controller: PlayerController?) {
        controller?.let { applySubtitleToController(it) }
    }

    suspend fun applySubtitleSelection() {
        send2TVPlay.setSelectedSubtitle(selectedSubtitle)
    }

    /**
     * Uses the resume audio code while none is selected, then adds the Dolby keyword under the
     * same rule as applyAudioSelectionToSend2TV.
     */
    suspend fun getAudioCode(): String {
        val code = when {
            selectedAudio != "auto" -> selectedAudio
            else -> resume?.audioIsoCode ?: "auto"
        }
        return addDolbyIfItCanBePlayed(code)
    }

    fun selectAudio(
        audioCode: String?,
        audioCodecType: CodecType,
        byUser: Boolean,
    ) {
        selectedAudio = audioCode.toIso3LanguageCode()
        selectedAudioCodec = audioCodecType
        // Only a user choice of an audio language that is actually loaded re-pairs the subtitle.
        // It takes the first language order for that audio whose subtitle exists, or keeps the
        // current subtitle.
        if (byUser && !keepSelection && audios.map { it.language }.contains(selectedAudio)) {
            val orders = languageOrders?.filter { it.audio == selectedAudio } ?: mutableListOf()
            val subtitleLang = orders.firstOrNull {
                subtitles.map { sub -> sub.language?.isoCode }.contains(it.subtitle)
            }
            selectedSubtitle = subtitleLang?.subtitle ?: selectedSubtitle
        }
    }

    /**
     * Lower sorts first: Atmos 0, Dolby Digital Plus 1, AAC 2, anything else 3. sortedBy is
     * stable, so ties keep their input order.
     */
    private fun codecPriority(audioCodecType: CodecType?): Int = when (audioCodecType) {
        is CodecType.AudioCodecType.DolbyAtmos -> 0
        is CodecType.AudioCodecType.DolbyDigitalPlus -> 1
        is CodecType.AudioCodecType.AdvancedAudioCoding -> 2
        else -> 3
    }

    private fun sortAudiosByCodec(currentAudios: List<Track>): List<Track> {
        return currentAudios.sortedBy { codecPriority(it.codecType) }
    }

    /**
     * With Dolby Digital Plus activated and playable Dolby tracks present (Atmos only if enabled),
     * only those stay; otherwise only non-Dolby tracks, in input order.
     */
    private suspend fun selectAudiosAccordingToAudioCodecType(audios: List<Track>): List<Track> {
        // Example, with DD+ activated and Atmos unavailable: [eng/AAC, eng/Atmos, spa/DD+] gives
        // [spa/DD+]. Dolby results come out in codec order, while non-Dolby results keep the input
        // order.
        val sorted = sortAudiosByCodec(audios)
        val dolbyAudios = sorted.filter { it.codecType?.isDolby() == true }
        return when {
            dolbyDigitalPlusCanBePlayedUseCase.isActivated() && dolbyAudios.isNotEmpty() -> {
                val availableDolbyAudios = when {
                    dolbyDigitalAtmosCanBePlayedUseCase.isAvailable() -> dolbyAudios
                    else -> dolbyAudios.filterNot { it.codecType?.isDolbyAtmos() == true }
                }
                // If every Dolby track was an Atmos track that got removed, the non-Dolby tracks
                // are used instead.
                availableDolbyAudios.ifEmpty { audios.filterNot { it.codecType?.isDolby() == true } }
            }
            else -> {
                val nonDolbyAudios = audios.filterNot { it.codecType?.isDolby() == true }
                nonDolbyAudios
            }
        }
    }

    private suspend fun addDolbyIfItCanBePlayed(audioCode: String): String = when {
        dolbyDigitalPlusCanBePlayedUseCase.isActivated() -> audioCode.addDolbyKeywordPrefixedBySeparator()
        else -> audioCode
    }

    private fun applySpecialAudioPreference(
        isAudioDescriptionPreferred: Boolean,
        isClearSpeechPreferred: Boolean,
    ) {
        // The priority setting decides which map is tried first. Audio description looks up
        // primaryLanguageCodes and clear speech looks up secondaryLanguageCodes, both keyed by the
        // current audio code.
        val (preferredCode, secondaryCode) = if (specialAudioPreference() == SpecialAudioPriorityType.SPECIAL_AUDIO_PRIORITY_AUDIO_DESCRIPTION.value) {
            val primary = if (isAudioDescriptionPreferred) primaryLanguageCodes[selectedAudio] else null
            val secondary = if (isClearSpeechPreferred) secondaryLanguageCodes[selectedAudio] else null
            primary to secondary
        } else {
            val primary = if (isClearSpeechPreferred) secondaryLanguageCodes[selectedAudio] else null
            val secondary = if (isAudioDescriptionPreferred) primaryLanguageCodes[selectedAudio] else null
            primary to secondary
        }

        val availableLanguages = audios.map { it.language }
        // A code is used only if a loaded track has that exact language. When the first-choice
        // code exists but its track is missing, the second code is tried; otherwise the audio
        // stays as it was.
        if (preferredCode != null) {
            if (availableLanguages.contains(preferredCode)) {
                selectedAudio = preferredCode
            } else if (secondaryCode != null && availableLanguages.contains(secondaryCode)) {
                selectedAudio = secondaryCode
            }
            return
        }
        if (secondaryCode != null && availableLanguages.contains(secondaryCode)) {
            selectedAudio = secondaryCode
        }
    }

    private suspend fun applyAudioToController(mediaController: PlayerController) {
        // Both language and codec must match, so the same language in another codec is not chosen;
        // an Unknown codec (none chosen) takes the language's first track.
        val audioTrackId = audios.firstOrNull {
            it.language == selectedAudio && (selectedAudioCodec == CodecType.Unknown || it.codecType == selectedAudioCodec)
        }?.trackId ?: 0
        // When no track matches, track id 0 is sent.
        mediaController.selectAudioTrack(audioTrackId)
    }

    private suspend fun applySubtitleToController(mediaController: PlayerController) {
        when {
            // Index -1 switches off subtitle selection on the controller.
            selectedSubtitle == "zxx" || subtitlesDisabled || subtitlesForced ->
                mediaController.selectSubtitleTrack(-1)
            else -> {
                for (subtitle in subtitles) {
                    if (subtitle.language?.isoCode == selectedSubtitle) {
                        val url = subtitle.url
                        // A subtitle with a URL is added as an external track, passing its list
                        // index and id; otherwise it is selected by id. Only the first subtitle
                        // whose code matches is applied.
                        if (!url.isNullOrBlank()) {
                            mediaController.addSubtitle(
                                url,
                                subtitles.indexOf(subtitle),
                                (subtitle.id).toInt(),
                            )
                        } else {
                            mediaController.selectSubtitleTrack((subtitle.id).toInt())
                        }
                        break
                    }
                }
            }
        }
    }

    companion object
}
