package app.playback8

import app.actions.PopoverData
import app.actions.model.PopoverItemType
import app.format.getLanguageName
import app.format.toIso3LanguageCode
import app.format.withDolbyAtmosLabel
import app.playback.Track
import app.player5.isDolbyAtmos
import app.player.TrackType
import app.license.LicenseConfig
import com.melvero.mca.go.send2tv.models.CastConfigurationItem
import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.config.LanguageOrder
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import util.log.PayTvLog

/**
 * Utility object for mapping and processing player track data.
 */
object PlayerTrackMapper {

    /**
     * Maps app track types to view track types for the player UI.
     */
    private fun TrackType?.mapTrackType(): PopoverItemType {
        // A null track type falls into the else branch, as does any type other than AUDIO or
        // SUBTITLE, and both map to TYPE_UNKNOWN.
        return when (this) {
            TrackType.AUDIO -> PopoverItemType.TYPE_AUDIO
            TrackType.SUBTITLE -> PopoverItemType.TYPE_SUBTITLE
            else -> PopoverItemType.TYPE_UNKNOWN
        }
    }

    /**
     * Ensures a subtitle with id -1 exists in the list.
     * Adds the undetermined (zxx) subtitle if none exists, or sets the
     * ISO code of the existing one to zxx.
     */
    fun MutableList<Subtitle>.ensureZxxSubtitle() {
        var found = false
        for (subtitle in this) {
            if (subtitle.id == -1L) {
                found = true
                break
            }
        }
        if (!found) {
            // The new entry is appended, so it ends up last in the list.
            add(createUndeterminedSubtitle())
        } else {
            val index = indexOfFirst { it.id == -1L }
            if (index != -1) {
                // If the found entry has no language, it is left unchanged.
                this[index].language?.isoCode = "zxx"
            }
        }
    }

    /**
     * Replaces each track's language with its ISO 639-2 code.
     */
    fun List<Track>.normalizeTrackNames(): List<Track> {
        // The result is a new list of copies. A null language becomes an empty string before
        // conversion.
        return map { track ->
            track.copy(language = track.language.orEmpty().toIso3LanguageCode())
        }
    }

    /**
     * Converts a list of CastConfigurationItem to PopoverData list.
     */
    fun List<CastConfigurationItem>?.toTrackInfos(
        trackType: TrackType?
    ): List<PopoverData> {
        // A null receiver gives an empty list. Each item's key serves both as the base of the
        // label and as the tag.
        return this?.map { item ->
            PopoverData(
                type = trackType.mapTrackType(),
                trackId = item.id,
                label = item.key.withDolbyAtmosLabel(item.audioCodec.isDolbyAtmos()),
                tag = item.key
            )
        } ?: emptyList()
    }

    /**
     * Converts a list of Subtitle to PopoverData list.
     * A subtitle with id -1 becomes the undetermined (zxx) entry; subtitles
     * without a language title are skipped.
     */
    fun List<Subtitle>.toSubtitleInfos(): List<PopoverData> {
        // mapNotNull drops entries whose language or title is null. The label keeps only the text
        // before the first " -", so "English - SDH" becomes "English".
        return mapNotNull { subtitle ->
            when (subtitle.id) {
                -1L -> PopoverData(
                    type = PopoverItemType.TYPE_SUBTITLE,
                    trackId = -1L,
                    label = "zxx".getLanguageName(),
                    tag = "zxx"
                )
                else -> subtitle.language?.title?.let { title ->
                    PopoverData(
                        type = PopoverItemType.TYPE_SUBTITLE,
                        trackId = subtitle.id,
                        label = title.replace(Regex(" -.*"), ""),
                        tag = subtitle.language?.isoCode
                    )
                }
            }
        }
    }

    /**
     * Converts a list of Track filtered by track type to PopoverData list.
     * Handles undetermined language (trackId == -1) for subtitles.
     */
    fun List<Track>.filterTracksByType(
        trackType: TrackType?
    ): List<PopoverData> {
        // Types are compared by equality, so a null trackType selects the tracks whose type is
        // null.
        return this
            .filter { it.trackType == trackType }
            .map { track ->
                if (track.trackId == -1) {
                    // The -1 entry is always typed as a subtitle, whatever trackType is. It has no
                    // tag, and its label comes from the raw language rather than the ISO 639-2
                    // code.
                    PopoverData(
                        type = PopoverItemType.TYPE_SUBTITLE,
                        trackId = -1L,
                        label = track.language.orEmpty().getLanguageName()
                    )
                } else {
                    // The label base and the tag share this ISO 639-2 code.
                    val language = track.language.orEmpty().toIso3LanguageCode()
                    PopoverData(
                        type = trackType.mapTrackType(),
                        trackId = track.trackId.toLong(),
                        label = language
                            .withDolbyAtmosLabel(track.codecType?.isDolbyAtmos() == true),
                        tag = language
                    )
                }
            }
    }

    /**
     * Converts CastConfigurationItem list to Track list.
     */
    fun List<CastConfigurationItem>?.toTrackList(): List<Track> {
        // A null receiver gives an empty list. Only the id and language are set, and the other
        // Track fields keep their defaults.
        return this?.map { item ->
            Track().apply {
                trackId = item.id.toInt()
                language = item.key
            }
        } ?: emptyList()
    }

    /**
     * Converts CastConfigurationItem list to Subtitle list.
     */
    fun List<CastConfigurationItem>?.toSubtitleList(): List<Subtitle> {
        PayTvLog.d("toSubtitleList")
        // The Language reuses the item id. Its ISO code and title both come from the same
        // converted code.
        val result = this?.map { item ->
            val lang = item.key.toIso3LanguageCode()
            Subtitle(
                item.id,
                Language(item.id, null, lang, lang.getLanguageName())
            )
        }?.toMutableList()
        PayTvLog.d("toSubtitleList: $result")
        // The result is mutable so it can be passed to ensureZxxSubtitle. A null receiver gives a
        // new empty list.
        return result ?: mutableListOf()
    }

    /**
     * Checks if language code represents undetermined language (qaa).
     */
    fun String?.isUndeterminedLanguage(): Boolean {
        // A null receiver returns false. The match is exact and case-sensitive.
        return this == "qaa"
    }

    /**
     * Checks if language code represents original language (org).
     */
    fun String?.isOriginalLanguage(): Boolean {
        return this == "org"
    }

    /**
     * Creates a Subtitle for undetermined language (ZXX).
     */
    fun createUndeterminedSubtitle(): Subtitle {
        // The id -1 is the marker that ensureZxxSubtitle and toSubtitleInfos look for.
        return Subtitle(-1, "", "zxx")
    }

    /**
     * Sorts tracks according to the configured language order.
     * Tracks not in the language order are appended at the end.
     *
     * @receiver The list of tracks to sort
     * @param languageOrder The configured language priority order
     * @return Sorted list of tracks
     */
    fun List<Track>.sortByLanguageOrder(
        languageOrder: LanguageOrder?
    ): List<Track> {
        PayTvLog.d("sortByLanguageOrder: $this")
        // A null order or an empty audio string returns the receiver unchanged.
        if (languageOrder?.audio.isNullOrEmpty()) return this

        val sortedTracks = mutableListOf<Track>()

        // Filter out tracks with empty languages and index them by language
        val tracksByLanguage = filter { it.language.orEmpty().isNotEmpty() }
            .groupBy { it.language.orEmpty() }

        // Parse language order: groups separated by ',' and languages within a group by '|'
        languageOrder?.audio?.split(",")?.forEach { languageGroup ->
            languageGroup.split('|').forEach { language ->
                tracksByLanguage[language]?.let { sortedTracks.addAll(it) }
            }
        }

        // Add remaining tracks that weren't in the language order
        val remainingTracks = filterNot { sortedTracks.contains(it) }
        // Unmatched tracks, including those with an empty language, keep their original relative
        // order.
        sortedTracks.addAll(remainingTracks)

        PayTvLog.d("sortByLanguageOrder: $sortedTracks")
        return sortedTracks
    }

    /**
     * Resolves the TransparentProviderType from a PlayableItem's commercialization type.
     * Used to determine DRM configuration for transparent content providers (HBO, FOX, etc.)
     *
     * @receiver The playable item to check, may be null
     * @return TransparentProviderType if available, UNKNOWN otherwise
     */
    fun PlayableItem?.resolveTransparentProvider(): TransparentProviderType {
        // Only TRANSPARENT_CATCHUP items with HBO or FOX resolve to a provider. A null receiver
        // and every other case give UNKNOWN.
        return if (this?.commercializationType == CommercializationType.TRANSPARENT_CATCHUP) {
            when (this.transparentProviderType) {
                TransparentProviderType.HBO -> TransparentProviderType.HBO
                TransparentProviderType.FOX -> TransparentProviderType.FOX
                else -> TransparentProviderType.UNKNOWN
            }
        } else {
            TransparentProviderType.UNKNOWN
        }
    }

    /**
     * Applies the Widevine license server URL to media items that use DASH Widevine DRM.
     *
     * @receiver List of medias to configure, may be null
     */
    fun List<Media>?.applyWidevineLicenseUrl() {
        // The medias are changed in place. A null list, a null mediaUrl or a non-Widevine DRM type
        // leaves the existing URL untouched.
        this?.forEach { media ->
            media.mediaUrl?.let { mediaUrl ->
                if (media.drm == DrmType.DASH_WIDEVINE) {
                    mediaUrl.licenseServerUrl = LicenseConfig.licenseServerUrl()
                }
            }
        }
    }
}
