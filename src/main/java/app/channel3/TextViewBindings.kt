/*
 * Binds app models such as cover content, live schedules, emissions, recordings, catalog, VOD and
 * BFF items, and subscriptions onto a TextView's text, color, style and visibility. Most public
 * functions check their input, format it through the app.format helpers, then set the text and
 * show the view, or hide it as GONE or INVISIBLE when there is nothing to show. Time-based labels
 * compare against the shared clock value, read in seconds on each call. Shared private helpers are
 * reused for time ranges, upcoming, finished and expiry labels, durations and descriptions.
 * Several setters return a Boolean that tells the caller whether they wrote a value. Two attribute
 * readers apply the default font and resolve text or hint resources while a view is being built.
 */
@file:JvmName("TextViewBindings")

package app.channel3

import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import app.di.AppConfigModule
import app.format.capitalizeFirst
import app.format.formatAiringDate
import app.format.formatAiringDateWithResources
import app.format.formatAiringState
import app.format.formatAiringTime
import app.format.formatExpirationDate
import app.format.formatExpiry
import app.format.formatLiveProgramTitle
import app.format.formatReleaseDate
import app.format.formatScheduleDetailed
import app.format.formatSeasonEpisode
import app.format.formatTimeRange
import app.format.formatTimeRangeDetailed
import app.format.formatWithArgs
import app.format.getLanguageName
import app.log.CommonLogger
import app.playback8.getSeriesDisplayTitle
import app.resources.getStringWithParams
import app.security.roundTo
import app.security.toMinutes
import app.util.formatDuration
import app.util.makeBoldSpan
import app.util.makeUnderlineSpan
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.AiringState
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.Emission
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.StorageType
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.airingState
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.app.isEpisodeType
import com.melvero.mca.gvpclient.model.app.isL7D
import com.melvero.mca.gvpclient.model.app.isLiveSeriesType
import com.melvero.mca.gvpclient.model.app.isMovieType
import com.melvero.mca.gvpclient.model.app.isSeasonType
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import playback.PlaybackState
import playback.getLabel
import java.util.Locale

/**
 * Shows one comma-separated audio label for all languages across every media entry, or hides the
 * view (GONE) when the list is null or empty or no language name can be resolved.
 */
fun TextView.setMediaLanguages(videoList: List<Media>?) {
    if (videoList.isNullOrEmpty()) {
        this.makeGone()
        return
    }

    // Languages are deduplicated by isoCode before names are looked up. For example, media A with
    // [en] and media B with [en, fr] give two codes and one line "en-name, fr-name". Entries with
    // a null isoCode collapse to one and are then dropped by mapNotNull.
    val languageNames = videoList
        .flatMap { (it.languages ?: emptyList()) }
        .distinctBy { it.isoCode }
        .mapNotNull { language ->
            language.isoCode
                ?.let { it.getLanguageName() }
                ?.capitalizeFirst()
        }

    if (languageNames.isEmpty()) {
        this.makeGone()
    } else {
        this.text = getStringWithParams(R.string.channel_details_audio_label).formatWithArgs(languageNames.joinToString(separator = ", "))
        this.makeVisible()
    }
}

/**
 * Resolved from Koin the first time any function in this file runs, so the qualified clock
 * definition must be registered before then. The lambda is called on every use, so each format
 * call reads the current time. The clock gives milliseconds; it is read in seconds, the unit of
 * every time it is compared with or formatted against here.
 */
private val nowMillis = CommonLogger.getKoin().get<() -> Long>(AppConfigModule.nowMillisQualifier).let { clock -> { clock() / 1000L } }

/**
 * UNKNOWN clears the text but leaves visibility alone. Only the two warning paths change the text
 * color. The other paths keep whatever color the view already has.
 */
fun TextView.setAiringStateText(coverContent: CoverContent) {
    when(coverContent.airingState) {
        LiveProgramAiringState.UNKNOWN -> this.text = ""
        LiveProgramAiringState.EXPIRED -> setExpiredWarning()
        LiveProgramAiringState.UPCOMING -> {
            // With no recording, the first check is true but `conflicted == true` is false, so a
            // missing recording always falls through to the start time.
            if(coverContent.recording?.pvrStateType != PVRRecordingStateType.NO_STATE && coverContent.recording?.conflicted == true) {
                setNotAvailableWarning()
            } else {
                setUpcomingTime(coverContent.startTime, null)
            }
        }
        LiveProgramAiringState.ON_NOW -> {
            val recordingData = coverContent.recording

            // On air: any recording turns the label into a recording or conflict label. Without
            // one, the start-to-end range is shown.
            if(recordingData != null) {
                if(recordingData.pvrStateType != PVRRecordingStateType.NO_STATE && recordingData.conflicted) {
                    setNotAvailableWarning()
                } else {
                    setRecordingLabel()
                }
            } else {
                setTimeRange(coverContent.startTime, coverContent.endTime)
            }
        }
    }
}

fun TextView.setLiveLabel() {
    this.text = getStringWithParams(R.string.channels_filter_live_title)
    this.makeVisible()
}

private fun TextView.setRecordingLabel() {
    this.text = getStringWithParams(R.string.recording_details_recording_game_title)
    this.makeVisible()
}

private fun TextView.setNotAvailableWarning() {
    this.setTextColor(this.resources.getColor(R.color.shared_color_errors, null))
    this.text = getStringWithParams(R.string.recording_warningcenter_notavailable_label)
    this.makeVisible()
}

/**
 * A non-positive start hides the view. Otherwise the airing-time formatter gets the current time
 * in seconds, which it can use for relative wording. A null endTime leaves the end out.
 */
private fun TextView.setUpcomingTime(startTime: Long, endTime: Long?) {
    if(startTime <= 0L) {
        this.makeGone()
    } else {
        this.text = formatAiringTime(startTime, endTime, nowMillis())
        this.makeVisible()
    }
}

private fun TextView.setExpiredWarning() {
    this.setTextColor(this.resources.getColor(R.color.shared_color_warnings, null))
    this.text = getStringWithParams(R.string.entitlement_expired_label)
    this.makeVisible()
}

/**
 * Both bounds must be positive, or the view is hidden. This range does not depend on the current
 * time.
 */
private fun TextView.setTimeRange(startTime: Long, endTime: Long) {
    if(startTime <= 0L || endTime <= 0L) {
        this.makeGone()
    } else {
        this.text = formatTimeRange(startTime, endTime)
        this.makeVisible()
    }
}

fun TextView.setChannelTitle(liveChannel: LiveChannel?) {
    if(liveChannel != null) {
        this.text = liveChannel.channelTitle
        this.makeVisible()
    } else {
        this.makeGone()
    }
}

/**
 * The view's tag caches the last PlaybackState, so the label is only rebuilt when the state
 * changes. Any other use of this view's tag would defeat the check.
 */
fun TextView.setTagType(tagType: PlaybackState) {
    if(tag != tagType) {
        tag = tagType
        text = tagType.getLabel()
    }
}

/**
 * Maps the storage level to a text appearance. UNKNOWN gives null, so setStorageSpace keeps the
 * current appearance.
 */
private val StorageType.styleRes: Int?
    get() {
        return when (this)  {
            StorageType.ALERT -> R.style.Calypso_Normal_Medium_1Line_DraWarningUp_Error_SingleLine
            StorageType.WARNING -> R.style.Calypso_Normal_Medium_1Line_DraWarningUp_WarningRed_SingleLine
            StorageType.INFO -> R.style.Calypso_Normal_Medium_1Line_DraInformationCircle_FluorescentBlue_SingleLine
            StorageType.UNKNOWN -> null
        }
    }

fun TextView.setSmallTextSize() = setTextSizeFromDimen(R.dimen.text_size_small)
fun TextView.setLargeTextSize() = setTextSizeFromDimen(R.dimen.text_size_large)

/**
 * getDimension already returns pixels for the current density, so the size is applied as PX to
 * avoid scaling it a second time.
 */
fun TextView.setTextSizeFromDimen(dimenRes: Int) {
    if (this.context != null) this.setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        this.resources.getDimension(dimenRes)
    )
}

fun TextView.setFormattedText(text: String?) {
    this.text = text.makeBoldSpan()
}

fun TextView.setUnknownLabel() {
    this.text = getStringWithParams(R.string.global_unknown_label)
    this.visibility = View.VISIBLE
}

/**
 * Returns true only when the duration fallback was shown. A season/episode label returns false.
 */
fun TextView.setEpisodeInfo(content: CoverContent): Boolean {
    return setSeasonEpisodeOrDuration(content.seasonNumber, content.episodeNumber, content.recordingDuration)
}

/**
 * Branch order sets priority: a live series always shows the live label, and an L7D item shows its
 * release date even if it is also a movie or episode. The episode/season branch sets text but
 * leaves visibility as it was.
 */
fun TextView.setContentInfo(content: CoverContent) {
    when {
        content.isLiveSeriesType -> setLiveLabel()
        content.isL7D -> setReleaseDate(content.releaseDate, View.VISIBLE)
        content.isMovieType -> setDurationInSeconds(content.duration)
        content.isEpisodeType || content.isSeasonType -> {
            this.text = formatSeasonEpisode(content.seasonNumber, content.episodeNumber)
        }

        else -> {
            this.makeInvisible()
        }
    }
}

/**
 * Sets the text to the label [R.string.global_free_label].
 */
fun TextView.setFreeLabel() {
    // The style is applied before the text, so the free label also takes the ready/check
    // appearance.
    this.setTextAppearance(R.style.Calypso_Normal_Big_1Line_DraCheckCircle_Ready_SingleLine)
    this.text = getStringWithParams(R.string.global_free_label)
    this.visibility = View.VISIBLE
}

/**
 * Sets the text to the price.
 */
fun TextView.setPriceText(price: String) {
    this.setTextAppearance(R.style.Calypso_Normal_Medium_1Line_DraWarningUp_WarningRed_SingleLine)
    this.text = getStringWithParams(R.string.global_price_label).formatWithArgs(price)
    this.visibility = View.VISIBLE
}

/**
 * Integer division truncates: 119 s gives 1 minute and 59 s gives "0 minutes". The view is made
 * visible either way, even for zero.
 */
fun TextView.setRecordingDuration(coverContent: CoverContent) {
    this.setDurationMinutesText(coverContent.recordingDuration / 60)
    this.makeVisible()
}

fun TextView.setVodDuration(vodItem: VoDItem?): Boolean {
    // A null item or a non-positive duration hides the view and returns false. Otherwise the
    // minutes conversion is left to toMinutes.
    return if (vodItem == null || vodItem.duration <= 0) {
        this.makeInvisible()
        false
    } else {
        this.setDurationMinutesText(vodItem.duration.toMinutes())
        this.makeVisible()
        true
    }
}

fun TextView.setSeasonsCount(coverContent: CoverContent) {
    // Only counts above 1 use the plural resource, so 0 and 1 both take the singular label.
    this.text = getStringWithParams(if (coverContent.seasonsCount > 1) R.string.series_key_artwork_number_of_seasons_label else R.string.series_key_artwork_number_of_season_label).formatWithArgs(coverContent.seasonsCount)
}

fun TextView.setDateRangeText(startTime: Long, endTime: Long, showDayWeek: Boolean, showEndTime: Boolean = true, @ColorRes color: Int = R.color.shared_color_light_gray_disabled) {
    // The color is set on every call, so a view reused for different rows does not keep an earlier
    // warning color.
    setTextColor(resources.getColor(color, null))
    text = formatTimeRangeDetailed(startTime, endTime, nowMillis(), showDayWeek, showEndTime).capitalizeFirst()
    visibility = View.VISIBLE
}

fun TextView.setLiveProgramTime(
    liveProgram: LiveSchedule?,
    showDayWeek: Boolean,
    showEndTime: Boolean,
    distinguishMoreThan7days: Boolean = true
) {
    // INVISIBLE keeps the row's space reserved when there is no program.
    if (liveProgram == null || liveProgram.isEmpty()) {
        visibility = View.INVISIBLE
    } else {
        text = liveProgram.formatScheduleDetailed(nowMillis(), showDayWeek, showEndTime, distinguishMoreThan7days)
        visibility = View.VISIBLE
    }
}

fun TextView.setSeasonEpisodeTitle(seasonNumber: Int, episodeNumber: Int, seriesTitle: String = "") {
    val seasonEpisode = formatSeasonEpisode(seasonNumber, episodeNumber)

    if(seriesTitle.isEmpty()) {
        text = seasonEpisode
    } else {
        // The season/episode label comes first, then one space, then the series title.
        text = "$seasonEpisode $seriesTitle"
    }
}

fun TextView.setContentTitle(item: CoverContent?, ifEpisodeOrSeasonShowSeriesNameOnly: Boolean = false) {
    text = item.getDisplayTitleOrSeries(ifEpisodeOrSeasonShowSeriesNameOnly)
}

fun TextView.setLiveProgramName(liveProgram: LiveSchedule?, @StringRes emptyProgramTextResId: Int = R.string.global_empty_label) {
    setTitleOrEmpty(liveProgram?.name, emptyProgramTextResId)
}

fun TextView.setEmissionState(emission: Emission?) {
    if (emission == null) {
        makeGone()
        return
    }
    // Each airing state has its own presentation: past emissions show a release range, current
    // ones the plain range, and future ones an upcoming time that includes the end.
    when (emission.airingState) {
        AiringState.EXPIRED -> setReleaseRange(emission.start, emission.end)
        AiringState.ON_NOW -> setTimeRange(emission.start, emission.end)
        AiringState.UPCOMING -> setUpcomingTime(emission.start, emission.end)
        AiringState.UNKNOWN -> makeGone()
    }
}

fun TextView.setLiveSeriesTitle(liveSeries: LiveSeries?) {
    setTitleOrEmpty(liveSeries?.title)
}

fun TextView.setLiveNextProgram(liveProgram: LiveSchedule?, liveChannel: LiveChannel?, isFuture: Boolean?) {
    // When any argument is missing or empty, the previous text and visibility are left untouched.
    if (liveProgram != null && !liveProgram.isEmpty() && liveChannel != null) {
        text = formatLiveProgramTitle(liveProgram, liveChannel, isFuture)
    }
}

fun TextView.setPlayableTitle(playableItem: PlayableItem?) {
    setTitleOrEmpty(playableItem?.getSeriesDisplayTitle())
}

fun TextView.setDateText(date: Long?, limitMaxDay: Boolean): Boolean {
    // The formatter may return null or empty, for example when limitMaxDay rules the date out.
    // Then the method returns false without touching text or visibility.
    val text = date?.let { formatExpiry(it, nowMillis(), limitMaxDay) }
    return if (text.isNullOrEmpty()) {
        false
    } else {
        this.text = text
        true
    }
}

fun TextView.setSubscriptionTitle(subscription: Subscription?) {
    setTitleOrEmpty(subscription?.title)
}

/**
 * Sets Release/End date range
 *
 * If both dates are present show range date using releaseDate and endTime, hide otherwise
 */
private fun TextView.setReleaseRange(releaseDate: Long, endTime: Long) {
    // Both dates must be positive. The formatter gets the current time in seconds so the label can
    // be relative.
    if (releaseDate <= 0L || endTime <= 0L) {
        this.makeGone()
    } else {
        this.text = formatAiringDate(releaseDate, nowMillis(), endTime)
        this.makeVisible()
    }
}

fun TextView.setBffTitle(item: BFFItem?) {
    setTitleOrEmpty(item?.title)
}

fun TextView.setAiringTimeRange(startTime: Long, endTime: Long?) {
    // A start time in the past, compared in seconds, hides the view, so only future airings get
    // the "upcoming from" label.
    if (startTime <= 0 || startTime < nowMillis()) {
        this.makeGone()
    } else {
        this.text = formatAiringDateWithResources(
            R.string.global_upcoming_from_label,
            R.string.recording_finished_label, startTime, nowMillis(), endTime
        )
        this.makeVisible()
    }
}

/**
 * Delegates to the shared expiry helper, which also switches the text to the warning color on
 * success.
 */
fun TextView.setAvailableUntil(bffItem: BFFItem): Boolean {
    return setExpiryText(bffItem.availableUntil)
}

fun TextView.setCoverStatus(coverContent: CoverContent, @ColorRes color: Int = R.color.shared_color_light_gray_disabled) {
    // The requested color is set first. Canceled and expiry paths may override it with error or
    // warning colors, while the other paths keep or reapply it.
    setTextColor(resources.getColor(color, null))
    when {
        coverContent.warningsAndErrors.isCanceledVisible -> setCanceledWarning()
        coverContent.warningsAndErrors.isNonPlayableVisible -> setNonPlayableWarning()
        coverContent.warningsAndErrors.isExpirationVisible -> {
            // show expiration date if available, otherwise use start time
            if (!setRecordingExpiry(coverContent)) setFinishedTime(coverContent.startTime, null)
        }
        else -> setRecordingStatus(coverContent, color)
    }
}

fun TextView.setRecordingStatus(coverContent: CoverContent, @ColorRes color: Int = R.color.shared_color_recording_listitem_metadata_pre_schedule) {
    // Passes false for both flags, so an ongoing recording shows the recording label rather than a
    // range, and scheduled or finished entries show no end time.
    setRecordingStateText(coverContent.recordingState, coverContent.startTime, coverContent.endTime, false, false, color)
}

fun TextView.setRecordingStateText(
    recordingState: PVRRecordingStateType,
    startTime: Long,
    endTime: Long,
    showTimeInOnGoingRecording: Boolean,
    showEndTime: Boolean,
    @ColorRes color: Int = R.color.shared_color_recording_listitem_metadata_pre_schedule
) {
    // States other than ongoing, finished, notified and scheduled clear the text. None of these
    // branches set a color.
    when(recordingState) {
        PVRRecordingStateType.ON_GOING -> if (showTimeInOnGoingRecording) setTimeRange(startTime, endTime) else setRecordingLabel()
        PVRRecordingStateType.FINISHED -> setFinishedTime(startTime, if (showEndTime) endTime else null)
        PVRRecordingStateType.NOTIFIED, PVRRecordingStateType.SCHEDULED -> setUpcomingTime(startTime, if (showEndTime) endTime else null)
        else -> this.text = ""
    }
    // Applied after the branch, so the requested color holds for every state.
    setTextColor(resources.getColor(color, null))
}

private fun joinGenres(genres: List<String>, maxGenres: Int): String {
    // A limit below 1 means no limit. With [a, b, c], maxGenres 2 gives "a, b" and maxGenres 0
    // gives "a, b, c".
    val numGenres = if (maxGenres < 1) genres.size else maxGenres
    return genres.take(numGenres).joinToString(", ")
}

fun TextView.setGenres(genres: List<String>?, maxGenres: Int) {
    if (genres.isNullOrEmpty()) {
        this.makeGone()
    } else {
        this.text = joinGenres(genres, maxGenres)
        this.makeVisible()
    }
}

fun TextView.setL7DTitle(l7dItem: L7DItem?) {
    setTitleOrEmpty(l7dItem?.title)
}

fun TextView.setVodTitle(vodItem: VoDItem?) {
    setTitleOrEmpty(vodItem?.title)
}

fun TextView.setTitleOrEmpty(title: String?, @StringRes emptyProgramTextResId: Int = R.string.global_empty_label) {
    // A null or empty title both fall back to the placeholder resource. A blank title of spaces is
    // shown as it is.
    this.text = if (title.isNullOrEmpty()) getStringWithParams(emptyProgramTextResId) else title
}

fun TextView.setSubtitleLanguages(subtitles: List<Subtitle>?, filterNoSubtitle: Boolean) {
    if (subtitles.isNullOrEmpty()) {
        this.makeGone()
    } else {
        // When filterNoSubtitle is set, entries whose isoCode is "zxx" are dropped. Unlike the
        // audio label, duplicates are not removed.
        val languageNames = subtitles.filter {
            if (filterNoSubtitle && it.language?.isoCode == "zxx") false
            else true
        }.mapNotNull { s ->
            s.language?.isoCode
                ?.let { it.getLanguageName() }
                ?.capitalize(Locale.getDefault())
        }
        // If filtering or name lookup leaves nothing, the view is hidden, just as for an empty
        // input list.
        if (languageNames.isNotEmpty()) {
            this.text = getStringWithParams(R.string.channel_details_subtitles_label).formatWithArgs(languageNames.joinToString(separator = ", "))
            this.makeVisible()
        } else {
            this.makeGone()
        }
    }
}

/**
 * Sets the duration in mins format.
 *
 * If durationInSeconds is not positive, this view is marked as invisible.
 */
fun TextView.setDurationInSeconds(durationInSeconds: Int): Boolean {
    return setDurationWithVisibility(durationInSeconds, View.VISIBLE)
}

/**
 * A non-positive duration always gives INVISIBLE, whatever visibility was requested. The requested
 * value applies only when a duration is shown.
 */
fun TextView.setDurationWithVisibility(durationInSeconds: Int, visibility: Int): Boolean {
    return if (durationInSeconds <= 0) {
        this.visibility = View.INVISIBLE
        false
    } else {
        this.setDurationMinutesText(durationInSeconds.toMinutes())
        this.setVisibility(visibility)
        true
    }
}

/**
 * Sets the duration text in minutes.
 */
private fun TextView.setDurationMinutesText(durationInMins: Int) {
    // Only exactly 1 takes the singular label, so 0 and 2 both read as plural.
    this.text = if (durationInMins == 1) {
        "$durationInMins ${getStringWithParams(R.string.global_minute_label)}"
    } else {
        "$durationInMins ${getStringWithParams(R.string.global_minutes_label)}"
    }
}

fun TextView.setStorageSpace(available: Long, state: StorageType) {
    // The leading space separates the value from whatever precedes it in the layout. The amount is
    // formatted by formatDuration.
    text = " ${available.formatDuration()}"
    state.styleRes?.let { setTextAppearance(it) }
    visibility = View.VISIBLE
}

fun TextView.setFileSize(size: Double): Boolean {
    // Only exactly 0.0 hides the view and returns false.
    return if (size == 0.0) {
        visibility = View.INVISIBLE
        false
    } else {
        // Values above 1000 are divided by 1024 and shown to two decimals with the gigabyte label.
        // For example, 1500 gives 1.46. Smaller values are rounded to a whole number with the
        // megabyte label, so 999.6 gives 1000.
        text =  if (size > 1000) {
            "%s %s".formatWithArgs((size / 1024).roundTo(2), getStringWithParams(R.string.global_gigabyte_label))
        } else {
            "%s %s".formatWithArgs(Math.round(size), getStringWithParams(R.string.global_megabyte_label))
        }
        visibility = View.VISIBLE
        true
    }
}

fun TextView.setSubscriptionShortDescription(subscription: Subscription?, hideIfUnavailable: Boolean) {
    setDescriptionText(subscription?.shortDescription, hideIfUnavailable)
}

fun TextView.setLiveDescription(liveProgram: LiveSchedule?, hideIfUnavailable: Boolean) {
    // The detailed description is preferred. A blank one falls back to the short description, and
    // if both are blank the value passed on is null.
    var description = liveProgram?.detailDescription.orEmpty()
    if (description.isBlank()) {
        description = liveProgram?.shortDescription.orEmpty()
    }
    setDescriptionText(if (description.isNotBlank()) description else null, hideIfUnavailable)
}

fun TextView.setPlayableDescription(playableItem: PlayableItem, hideIfUnavailable: Boolean) {
    setDescriptionText(playableItem.description, hideIfUnavailable)
}

fun TextView.setBffDescription(item: BFFItem) {
    setBffItemDescription(item, true)
}

fun TextView.setSubscriptionDescription(subscription: Subscription?, hideIfUnavailable: Boolean) {
    setDescriptionText(subscription?.description, hideIfUnavailable)
}

fun TextView.setDescription(coverContent: CoverContent, hideIfUnavailable: Boolean = false) {
    setDescriptionText(coverContent.description, hideIfUnavailable)
}

private fun TextView.setBffItemDescription(item: BFFItem, hideIfUnavailable: Boolean) {
    setDescriptionText(item.description, hideIfUnavailable)    
}

fun TextView.setDescriptionText(description: String?, hideIfUnavailable: Boolean) {
    // A blank description counts as missing, just like null.
    val text = if (description.isNullOrBlank()) null else description
    when {
        text != null -> {
            this.makeVisible()
            this.text = text
        }
        // With nothing to show, the view is either made INVISIBLE or kept visible with the empty
        // placeholder. The placeholder is read through context.getString, not getStringWithParams.
        hideIfUnavailable -> {
            this.makeInvisible()
        }
        else -> {
            this.makeVisible()
            this.text = context.getString(R.string.global_empty_label)
        }
    }
}

fun TextView.setL7DReleaseDate(l7DItem: L7DItem?) {
    if (l7DItem == null) {
        this.makeInvisible()
    } else {
        setReleaseDate(l7DItem.releaseDate, View.VISIBLE)
    }
}

fun TextView.setReleaseDate(releaseDate: Long, visibility: Int) {
    // A non-positive date hides the view as INVISIBLE. The caller's visibility applies only when a
    // date is formatted.
    if (releaseDate <= 0) {
        this.visibility = View.INVISIBLE
    } else {
        this.text = formatReleaseDate(releaseDate, nowMillis())
        this.visibility = visibility
    }
}

fun TextView.setEmissionTime(emission: Emission?, underline: Boolean) {
    // The view is INVISIBLE unless there is an emission with positive start and end. The label
    // depends on the current time, and the underline is optional.
    if (emission == null || emission.start <= 0 || emission.end <= 0) {
        this.makeInvisible()
    } else {
        val emissionTime = formatAiringState(emission.start, emission.end, nowMillis())
        this.text = if (underline) emissionTime.makeUnderlineSpan() else emissionTime
        this.makeVisible()
    }
}

fun TextView.setRecordingExpiry(coverContent: CoverContent?): Boolean {
    return setExpiryText(coverContent?.recordingDeleteTime)
}

/**
 * Returns true and switches to the warning color only when the formatter produces non-empty text.
 * A null, zero or negative time, or an empty result, leaves the view untouched.
 */
private fun TextView.setExpiryText(recordingDeleteTime: Long?): Boolean {
    val text: CharSequence? = when {
        recordingDeleteTime == null -> null
        recordingDeleteTime <= 0L -> null
        else -> formatExpirationDate(recordingDeleteTime, nowMillis())
    }
    return when {
        text.isNullOrEmpty() -> false
        else -> {
            this.text = text
            this.setTextColor(this.resources.getColor(R.color.shared_color_warnings, null))
            true
        }
    }
}

/**
 * The season/episode label wins when the formatter returns one. Otherwise the duration fallback
 * runs, and its Boolean (true only for a positive duration) is returned.
 */
private fun TextView.setSeasonEpisodeOrDuration(seasonNumber: Int, episodeNumber: Int, duration: Int): Boolean {
    val seasonEpisode = formatSeasonEpisode(seasonNumber, episodeNumber)

    return if (seasonEpisode.isEmpty()) {
        setDurationInSeconds(duration)
    } else {
        this.text = seasonEpisode
        this.makeVisible()
        false
    }
}

/**
 * Shows season and episode, or the duration in mins format when there is none.
 *
 * @return true if the duration was set
 */
fun TextView.setCatalogItemSeasonInfo(genericCatalogItem: GenericCatalogItem): Boolean {
    return setSeasonEpisodeOrDuration(genericCatalogItem.seasonNumber, genericCatalogItem.episodeNumber, genericCatalogItem.duration)
}

private fun TextView.setFinishedTime(startTime: Long, endTime: Long?) {
    // A start time in the future hides the view, so the finished label is only shown for
    // recordings that have already started.
    if (startTime <= 0 || startTime > nowMillis()) {
        this.makeGone()
    } else {
        this.text = formatAiringDateWithResources(
            R.string.global_finished_from_label,
            R.string.global_finished_label, startTime, nowMillis(), endTime
        )
        this.makeVisible()
    }
}

private fun TextView.setCanceledWarning() {
    this.setTextColor(this.resources.getColor(R.color.shared_color_errors, null))
    this.text = getStringWithParams(R.string.entitlement_canceled_label)
    this.makeVisible()
}

/**
 * Unlike the other warnings, this one does not change the text color.
 */
private fun TextView.setNonPlayableWarning() {
    this.text = getStringWithParams(R.string.purchase_nonplayable_label)
    this.makeVisible()
}

fun TextView.setTextAppearance(attrs: AttributeSet?) {
    if (attrs == null) return // Do not load nullable attrs into TextView
    val styleId = attrs.styleAttribute
    // A null or 0 style attribute means the XML set no style.
    if (styleId == null || styleId == 0) {
        // Apply the default font only when neither a style nor a fontFamily attribute is set
        if (attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "fontFamily", -1) == -1) {
            setTypeface(ResourcesCompat.getFont(context, R.font.gotham_book_font))
        }
    }
}

/**
 * Reads the hint attribute for EditText and the text attribute for every other TextView, and
 * resolves either through getStringWithParams at runtime. A literal string in the attribute is not
 * a resource reference and gives -1, so it is left to the view's own inflation.
 */
fun TextView.applyAttributeText(attrs: AttributeSet?) {
    if (attrs == null) return // Do not load nullable attrs into TextView
    if (this is EditText) {
        val hintId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", -1)
        if (hintId != -1) {
            if (this.isInEditMode) {
                this.setHint(hintId) // In edit mode the resource id is set directly
            } else {
                this.hint = getStringWithParams(hintId)
            }
        }
    } else { // If not an EditText, try load text attribute
        val textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1)
        if (textId != -1) {
            if (this.isInEditMode) {
                this.setText(textId) // In edit mode the resource id is set directly
            } else {
                this.text = getStringWithParams(textId)
            }
        }
    }
}
