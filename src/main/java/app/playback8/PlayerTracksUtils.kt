package app.playback8

import app.format.getLanguageName
import app.format.toIso3LanguageCode
import app.playback.Track
import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import player.PlayerController
import util.log.PayTvLog

/**
 * Extension function to get and normalize audio tracks.
 *
 * @param languageOrder Optional language order for sorting
 * @return Normalized and sorted list of audio tracks
 */
suspend fun PlayerController?.getAudioTracks(languageOrder: LanguageOrder?): List<Track> {
    val audioTracks = this?.getAudioTracks().orEmpty()
    val normalizedTracks = with(PlayerTrackMapper) { audioTracks.normalizeTrackNames() }
    return with(PlayerTrackMapper) { normalizedTracks.sortByLanguageOrder(languageOrder) }
}

/**
 * Extension function to get embedded subtitle tracks and convert to legacy Subtitle format.
 * This function:
 * 1. Gets embedded subtitle tracks from the player
 * 2. Converts player Track format to legacy Subtitle/Language format
 * 3. Sorts by language order
 *
 * @param languageOrder Optional language order for sorting
 * @return Sorted list of Subtitle objects
 */
suspend fun PlayerController?.getEmbeddedSubtitles(languageOrder: LanguageOrder?): List<Subtitle> {
    val log by PayTvLog
    val subtitleTracks = this?.getSubtitleTracks().orEmpty()
    val subtitles = subtitleTracks.map { track ->
        @Suppress("DEPRECATION")
        val code = track.language.toIso3LanguageCode()
        val languageName: String? = code.getLanguageName()
        // The track id serves as both the language id and the subtitle id.
        val language = Language(track.trackId.toLong(), null, code, languageName)
        Subtitle(track.trackId.toLong() ,language)
    }

    log.d { "embedded= $subtitles"}
    return subtitles.sortSubtitlesByLanguage(languageOrder)
}


// ─────────────────────────────────────────────────────────────────
// Subtitle sort extension
// ─────────────────────────────────────────────────────────────────

fun List<Subtitle>.sortSubtitlesByLanguage(langOrder: LanguageOrder?): List<Subtitle> {
    val log by PayTvLog
    log.d { "embedded= $this"}
    // An empty list or a null order returns this same list, unsorted.
    if (this.isEmpty() || langOrder == null) return this
    // Characters up to ' ' count as blank here
    if (langOrder.subtitle?.trim { it <= ' ' }?.isEmpty() != false) {
        // Reached when the subtitle order is null, empty or blank.
        return handleEmptyOrder(this)
    }
    return sortWithOrder(this, langOrder)
}

private fun handleEmptyOrder(subtitles: List<Subtitle>): List<Subtitle> {
    val copy = subtitles.toMutableList()
    // A list that already holds an id of -1 comes back as an unchanged copy. Otherwise the
    // undetermined subtitle is prepended.
    return if (subtitles.any { it.id == -1L }) {
        copy
    } else {
        copy.apply {
            add(0, PlayerTrackMapper.createUndeterminedSubtitle())
        }
    }
}

private fun sortWithOrder(
    subtitles: List<Subtitle>,
    langOrder: LanguageOrder
): List<Subtitle> {
    val sortedSubtitles = mutableListOf<Subtitle>()
    val selectedLanguages = subtitles.toMutableList()
    val undeterminedSubtitle = PlayerTrackMapper.createUndeterminedSubtitle()
    // Every subtitle sharing an ISO code is placed at that code's position.
    val languageCodeMap = subtitles
        .filter { it.language?.isoCode?.isNotEmpty() == true }
        .groupBy { it.language!!.isoCode }

    subtitles.forEach { sub ->
        when {
            sub.language?.isoCode?.isNotEmpty() == true -> { }
            // The undetermined entry is matched by id and removed, so it is never appended twice.
            sub.id == undeterminedSubtitle.id -> selectedLanguages.remove(sub)
        }
    }

    // The non-null assertion holds because a null subtitle order already returned through
    // handleEmptyOrder.
    val orderedCodes = langOrder.subtitle!!.split(",").filterTrailingEmpty()
    // Comma-separated groups set the order. Inside a group, "|" separates codes, and every
    // matching code is added in group order. A code starting with "zxx" places the undetermined
    // subtitle at that point.
    orderedCodes.forEach { code ->
        if (code.startsWith("zxx", ignoreCase = true) &&
            !sortedSubtitles.contains(undeterminedSubtitle)) {
            sortedSubtitles.add(undeterminedSubtitle)
            return@forEach
        }
        code.split("|").filterTrailingEmpty().forEach { lang ->
            if (languageCodeMap.containsKey(lang)) {
                languageCodeMap[lang]?.also { sortedSubtitles.addAll(it) }
                languageCodeMap[lang]?.also { selectedLanguages.removeAll(it) }
            }
        }
    }
    // Subtitles the order does not name follow in their original order.
    sortedSubtitles.addAll(selectedLanguages)

    // The undetermined entry goes first when no "zxx" code placed it.
    if (!sortedSubtitles.contains(undeterminedSubtitle)) {
        sortedSubtitles.add(0, undeterminedSubtitle)
    }
    val log by PayTvLog
    log.d { "embedded= $sortedSubtitles"}
    return sortedSubtitles
}

private fun List<String>.filterTrailingEmpty(): List<String> {
    // Removes only the trailing empty entries. "en,fr,," splits to [en, fr, "", ""] and keeps [en,
    // fr]. "en,,fr" keeps its inner "". An all-empty list gives -1 + 1 = 0 and yields nothing.
    return this.filterIndexed{i, _-> i < this.indexOfLast { it.isNotEmpty() } + 1}
}
