/*
 * Turns server and program timestamps into Colombian-Spanish day and time labels for schedules,
 * airings and expiry notices, and also builds season and episode titles, audio language names and
 * playback durations. The schedule functions take epoch seconds and multiply by 1000, while
 * formatTime, formatTimeInterval, formatTimeWithSeconds, formatDuration, daysBetween and
 * daysDifference work in milliseconds. Relative labels pick a resource string for today, tomorrow
 * or yesterday from a rounded day count, a weekday plus day number for two to seven days away, and
 * a day plus month name beyond that. All date text comes from the shared module-level
 * SimpleDateFormat instances declared at the top. The language helpers first normalise a code to a
 * three-letter one and then look up a display name.
 */
@file:JvmName("ProgramTimeFormatKt")
@file:JvmMultifileClass

package app.format

import android.text.TextUtils
import app.catalog5.LanguageCodes
import app.catalog5.secondsToMillis
import app.catalog5.toTerminologyCode
import app.config2.GvpConfigFacade
import app.locale.LocaleParser
import app.playback8.PlayerTrackMapper.isOriginalLanguage
import app.playback8.PlayerTrackMapper.isUndeterminedLanguage
import app.resources.getString2
import app.resources.getStringByName
import app.time.daysDivByMilliseconds
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.AiringState
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.MissingResourceException
import kotlin.math.absoluteValue
import kotlin.math.floor
import kotlin.math.roundToInt
import util.log.PayTvLog

/**
 * Every date formatter below uses this locale: the Spanish code returned by toTerminologyCode for
 * "spa", with country "co".
 */
private val colombianSpanishLocale: Locale = Locale("spa".toTerminologyCode(), "co")
private val dayMonthYearFormat = SimpleDateFormat("dd/MM/yyyy", colombianSpanishLocale)
private val weekdayFormat = SimpleDateFormat("EEEE", colombianSpanishLocale)
private val shortWeekdayFormat = SimpleDateFormat("EEE", colombianSpanishLocale)
private val monthFormat = SimpleDateFormat("MMM", colombianSpanishLocale)
private val dayOfMonthFormat = SimpleDateFormat("d", colombianSpanishLocale)
private val dayMonthNameFormat = SimpleDateFormat("d MMMM", colombianSpanishLocale)
private val hourMinuteFormat = SimpleDateFormat("HH:mm", colombianSpanishLocale)
private val hourMinuteSecondFormat = SimpleDateFormat("HH:mm:ss", colombianSpanishLocale)
private val integerFormat = DecimalFormat("0")
/**
 * Unsigned whole-day distance, in milliseconds. The absolute difference of the two
 * daysDivByMilliseconds values is divided by 86,400,000 and rounded. A difference of 129,600,000
 * (1.5 days) rounds to 2, so callers cannot tell past from future by this value alone.
 */
private fun daysBetween(startTimeInMillis: Long, serverTimestampInMillis: Long) =
    ((serverTimestampInMillis.daysDivByMilliseconds - startTimeInMillis.daysDivByMilliseconds).absoluteValue / 86_400_000.0).roundToInt()
        .also { (PayTvLog) }
/**
 * Signed day count, positive when the start lies after the server time. roundToInt rounds halves
 * upward, so -1.5 days gives -1 and +1.5 gives 2.
 */
fun daysDifference(serverTimestampInMillis: Long, startTimeStampInMillis: Long): Int =
    ((startTimeStampInMillis.daysDivByMilliseconds - serverTimestampInMillis.daysDivByMilliseconds) / 86_400_000.0).roundToInt()
/**
 * Both times are in milliseconds. The weekday name is computed first but only used when the signed
 * day distance is outside -1..1. For example, a start three days ahead gives "Jueves" + separation
 * + the calendar's day of month.
 */
private fun formatDayAndDate(serverTimestamp: Long, startTimeStamp: Long, separation: String): String {
    val date = Date(startTimeStamp)
    val calendar = Calendar.getInstance()
    calendar.time = date
    val dayOfWeek = weekdayFormat.format(calendar.time)
    // Only the first character is uppercased. This needs a non-empty weekday name.
    val dayOfWeekCapitalized = dayOfWeek.substring(0, 1).uppercase(Locale.getDefault()) + dayOfWeek.substring(1)
    return when (daysDifference(serverTimestamp, startTimeStamp)) {
        -1 -> R.string.program_details_yesterday.getString2()
        0 -> R.string.program_details_today.getString2()
        1 -> R.string.program_details_tomorrow.getString2()
        else -> "$dayOfWeekCapitalized$separation${calendar[Calendar.DAY_OF_MONTH]}"
    }
}
/**
 * Receivers from here down to formatDayAndShortWeekday are epoch seconds, scaled to milliseconds
 * either inline or through toCalendarDate.
 */
fun Long.formatWeekdayName(): String = weekdayFormat.format(this.toCalendarDate()).replace(".", "")
fun Long.formatDayMonthYear(): String = dayMonthYearFormat.format(Date(this * 1000L))
fun Long.formatDayOfMonth(): String = dayOfMonthFormat.format(this.toCalendarDate())
fun Long.formatDayAndMonth(): String {
    val myDate = Date(this * 1000)
    val calendar = Calendar.getInstance()
    calendar.time = myDate
    return "${dayOfMonthFormat.format(calendar.time)} ${monthFormat.format(calendar.time).capitalizeFirst()}"
}
fun Long.formatDayMonthName(): String = dayMonthNameFormat.format(this.toCalendarDate())
fun Long.formatDayAndShortWeekday(): String {
    val myDate = Date(this * 1000)
    val calendar = Calendar.getInstance()
    calendar.time = myDate
    return "${dayOfMonthFormat.format(calendar.time)} ${shortWeekdayFormat.format(calendar.time).capitalizeFirst()}"
}
fun formatDayDate(timestamp: Long, serverTimestamp: Long): String = formatDayAndDate(serverTimestamp, timestamp, ", ")
/**
 * Inputs are in seconds. The day count is unsigned, so a distance of 1 is split by airing state:
 * an expired slot reads as yesterday and any other state as tomorrow.
 */
fun formatScheduleWithDay(startInSeconds: Long, endInSeconds: Long, serverTimeInSeconds: Long): String {
    val startMillis = startInSeconds * 1000L
    val timeRange = startMillis.formatTime() + " - " + (endInSeconds * 1000L).formatTime()
    val day = daysBetween(startMillis, 1000L * serverTimeInSeconds)
    // A zero start or end cannot be placed in time, so the state stays UNKNOWN. With day 1 that
    // still selects the tomorrow text.
    val state = if (startInSeconds != 0L && endInSeconds != 0L) {
        when {
            startInSeconds <= serverTimeInSeconds && serverTimeInSeconds < endInSeconds -> AiringState.ON_NOW
            serverTimeInSeconds < startInSeconds -> AiringState.UPCOMING
            serverTimeInSeconds >= endInSeconds -> AiringState.EXPIRED
            else -> AiringState.UNKNOWN
        }
    } else {
        AiringState.UNKNOWN
    }
    return when (day) {
        0 -> R.string.program_details_today.getString2() + ", " + timeRange
        1 -> if (state == AiringState.EXPIRED) {
            R.string.program_details_yesterday.getString2() + ", " + timeRange
        } else {
            R.string.program_details_tomorrow.getString2() + ", " + timeRange
        }
        in 2..7 -> startInSeconds.formatWeekdayAndDay() + ", " + timeRange
        else -> startInSeconds.formatDayMonthName() + ", " + timeRange
    }
}
/**
 * Seconds in, two HH:mm values filled into the mask resource in start, end order.
 */
fun formatTimeRange(startTime: Long, endDate: Long): String = R.string.catalog_season_description_mask.getString2().formatWithArgs(
        (startTime * 1000L).formatTime(),
        (endDate * 1000L).formatTime()
    )
/**
 * Times in seconds. A release still in the future yields an empty string.
 */
fun formatAiringDate(releaseDate: Long, serverTimestamp: Long, endDate: Long? = null): String {
    if (releaseDate > serverTimestamp)
        return ""
    val programTimestamp = releaseDate * 1000L
    // The absolute value here is redundant with daysBetween, which is already unsigned. A release
    // exactly one rounded day ago therefore takes the tomorrow-styled air-date resource.
    val day = daysBetween(programTimestamp, serverTimestamp * 1000L).absoluteValue
    val buffer = StringBuilder()
    buffer.append(
        when (day) {
            0 -> R.string.subtitle_series_today.getString2()
            1 -> R.string.subtitle_series_episode_air_date_tomorrow.getString2()
            in 2..7 -> R.string.subtitle_series_episode_air_date_on.getString2().formatWithArgs(releaseDate.formatWeekdayAndDay())
            else -> R.string.subtitle_series_episode_air_date_on.getString2().formatWithArgs(releaseDate.formatDayMonthName())
        }
    )
    // Hours are only added to near dates. At 8 or more days the text carries the date alone, even
    // when endDate is given.
    if(day <= 7){
        buffer.append(", ")
        buffer.append(programTimestamp.formatTime())
        endDate?.let {
            buffer.append(" - ")
            buffer.append((endDate * 1000L).formatTime())
        }
    }
    return buffer.toString().also { (PayTvLog) }
}
/**
 * Times in seconds: the day a release aired, as formatAiringDate writes it (empty while it is
 * still to come).
 */
fun formatReleaseDate(releaseDate: Long, serverTimestamp: Long): String = formatAiringDate(releaseDate, serverTimestamp)
/**
 * Times in seconds. A slot to come gives its day and hours, one on now the "broadcast now" text, a
 * past one the day it aired with its hours.
 */
fun formatAiringState(startTime: Long, endTime: Long, serverTimestamp: Long): String = when {
    // The boundaries are tested in order. When serverTimestamp equals startTime, the first test
    // fails and the second succeeds if the end is still ahead, giving "broadcast now".
    serverTimestamp < startTime -> formatAiringTime(startTime, endTime, serverTimestamp)
    serverTimestamp < endTime -> R.string.broadcast_now.getString2()
    else -> formatAiringDate(startTime, serverTimestamp, endTime)
}
/**
 * Times in seconds. resToday and resOtherDays are format resources that receive the day word or
 * date as their single argument. Unlike formatAiringDate, past and future starts are both
 * formatted.
 */
fun formatAiringDateWithResources(resToday: Int, resOtherDays: Int, startTime: Long, serverTimestamp: Long, endTime: Long?): String {
    val programTimestamp = startTime * 1000L
    val day = daysBetween(programTimestamp, serverTimestamp * 1000L).absoluteValue
    val buffer = StringBuilder()
    buffer.append(
        when (day) {
            0 -> resToday.getString2().formatWithArgs(R.string.program_details_today.getString2())
            // The sign is taken from the raw seconds, since the day count itself is unsigned.
            1 -> resOtherDays.getString2().formatWithArgs(if (startTime < serverTimestamp ) R.string.program_details_yesterday.getString2() else R.string.program_details_tomorrow.getString2())
            in 2..7 -> resOtherDays.getString2().formatWithArgs(startTime.formatWeekdayAndDay())
            else -> resOtherDays.getString2().formatWithArgs(startTime.formatDayMonthName())
        }
    )
    if(day <= 7){
        buffer.append(", ")
        buffer.append(programTimestamp.formatTime())
        endTime?.let {
            buffer.append(" - ")
            buffer.append((endTime * 1000L).formatTime())
        }
    }
    return buffer.toString().also { (PayTvLog) }
}
/**
 * limitMaxDay is false, so formatExpiry's null branch is not reached here, and the "available"
 * resource family replaces the default "not available" texts.
 */
fun formatExpirationDate(expirationDate: Long, serverTimestamp: Long): String? = formatExpiry(
        expirationDate, serverTimestamp, false,
        R.string.content_available_less_than_1hour,
        R.string.content_available_less_than_48hour,
        R.string.content_available_greater_than_48hour
)
/**
 * A missing schedule or a non-positive start prints "00:00" rather than an empty string.
 */
fun LiveSchedule?.formatStartTime(): String =
    if (this != null) { if (this.startTime <= 0L) "00:00" else (this.startTime * 1000L).formatTime() } else "00:00"
fun LiveSchedule?.formatEndTime(): String =
    if (this != null) { if (this.endTime <= 0L) "00:00" else (this.endTime * 1000L).formatTime() } else "00:00"
/**
 * Receiver in milliseconds. Zero or negative gives "", which lets callers omit unknown times.
 */
fun Long.formatTime(): String = if (this > 0) {
        hourMinuteFormat.format(Date(this))
} else {
    ""
}
/**
 * Millisecond inputs. Unless both are positive the result is empty.
 */
fun formatTimeInterval(startTimeInMillis: Long, endTimeInMillis: Long): String = StringBuilder().apply {
        append("")
        if (startTimeInMillis > 0 && endTimeInMillis > 0) {
            append(startTimeInMillis.formatTime())
            append(" - ")
            append(endTimeInMillis.formatTime())
        }
}.toString()
/**
 * Same check as formatTimeInterval, but the inputs are in seconds and converted with
 * secondsToMillis.
 */
fun formatDateTimeRange(startTime: Long, endTime: Long): String {
    return if (startTime > 0 && endTime > 0) {
        val startTimeFormatted = hourMinuteFormat.format(Date(startTime.secondsToMillis()))
        val endTimeFormatted = hourMinuteFormat.format(Date(endTime.secondsToMillis()))

        "$startTimeFormatted - $endTimeFormatted"
    } else {
        ""
    }
}
/**
 * Millisecond input printed as HH:mm:ss, with def returned for zero or negative times.
 */
fun formatTimeWithSeconds(timeInMillis: Long, def: String): String =
    if (timeInMillis > 0L) hourMinuteSecondFormat.format(Date(timeInMillis)) else def
fun LiveSchedule?.formatScheduleRange(): String {
    return if (this != null && this.startTime > 0L && this.endTime > 0L) {
        formatDateTimeRange(this.startTime, this.endTime)
    } else {
        ""
    }
}
/**
 * Converts epoch seconds to a Date. The Calendar assignment does not change the returned value.
 */
private fun Long.toCalendarDate(): Date = Date((this * 1000)).also {
    Calendar.getInstance().time = it
}

/**
 * capitalizeFirst lowercases the whole result before raising its first letter, so month and
 * weekday names after the first word end up lowercase.
 */
fun LiveSchedule?.formatScheduleDetailed(serverTimestamp: Long, showDayWeek:Boolean, showEndTime:Boolean, distinguishMoreThan7days: Boolean): String {
    return if (this != null && this.startTime > 0L && this.endTime > 0L) {
        formatTimeRangeDetailed(this.startTime, this.endTime, serverTimestamp, showDayWeek, showEndTime, distinguishMoreThan7days).capitalizeFirst() ?: ""
    } else {
        ""
    }
}
/**
 * Times in seconds. The end time must be positive only when showEndTime asks for it.
 */
fun formatTimeRangeDetailed(startTime: Long, endTime:Long, serverTimestamp: Long, showDayWeek:Boolean, showEndTime:Boolean, distinguishMoreThan7days:Boolean = true): String {
    val serverTimestampMillis = serverTimestamp * 1000L
    return if (startTime > 0 && (!showEndTime || endTime > 0)){
        val startTimeMillis = startTime * 1000L
        // Unsigned here, but formatDayAndDate below gets the signed order again, so a start one
        // day back still reads as yesterday.
        val daysDifference = daysDifference(serverTimestampMillis, startTimeMillis).absoluteValue
        val serverDay = formatDayAndDate(serverTimestampMillis, startTimeMillis, " ")
        val buffer = StringBuilder()
        // When this switch is on and showDayWeek is set, starts 7 or more days away show only day
        // and month names and drop the hours. For example, a start 10 days ahead gives "d MMMM",
        // or "d MMMM - d MMMM" with the end.
        if(distinguishMoreThan7days && daysDifference >= 7 && showDayWeek){
            buffer.append(startTime.formatDayMonthName())
            if(showEndTime){
                buffer.append(" - ")
                buffer.append(endTime.formatDayMonthName())
            }
        }else if (daysDifference >= 1 && showDayWeek){
            buffer.append(serverDay)
            buffer.append(", ")
            buffer.append(startTimeMillis.formatTime())
            if(showEndTime){
                buffer.append( formatEndSuffix(startTime,endTime,serverTimestamp))
            }
        } else {
            if(showDayWeek){
                buffer.append(serverDay)
                buffer.append(", ")
            }
            buffer.append(startTimeMillis.formatTime())
            if(showEndTime) {
                buffer.append( formatEndSuffix(startTime,endTime,serverTimestamp))
            }
        }
        buffer.toString()
    }else{
        ""
    }
}
/**
 * Seconds in. It returns " - " plus the end time, preceded by the end's own day label when start
 * and end are a rounded day or more apart. That label is relative to the server time, not to the
 * start.
 */
private fun formatEndSuffix(startTime:Long, endTime:Long, serverTimestamp: Long): String {
    val serverTimestampMillis = serverTimestamp * 1000L
    return if(startTime > 0 && endTime > 0) {
        val endTimeMillis = endTime * 1000L
        val buffer = StringBuilder()
        buffer.append(" - ")
        val endBuffer = StringBuilder()
        val endDateDay = daysDifference(endTimeMillis, startTime * 1000L).absoluteValue
        if (endDateDay >= 1) {
            endBuffer.append(formatDayAndDate(serverTimestampMillis, endTimeMillis, " "))
            endBuffer.append(", ")
        }
        endBuffer.append(endTimeMillis.formatTime())
        buffer.append(endBuffer)
        buffer.toString()
    }else{
        ""
    }
}
/**
 * Each part appears only for a positive number. Season 2 with episode 5 gives season text "2
 * episode text5". Season 0 with episode 5 starts with a space. Both zero gives "".
 */
fun formatSeasonEpisode(seasonNumber: Int, orderEpisode: Int): String {
    val season = R.string.catalog_season_new_short.getString2()
    val episode = R.string.catalog_episode_new_short.getString2()
    val builder = StringBuilder()
    builder.append("")
    if (seasonNumber > 0) {
        builder.append(season)
        builder.append(integerFormat.format(seasonNumber.toLong()))
    }
    if (orderEpisode > 0) {
        builder.append(" ")
        builder.append(episode)
        builder.append(integerFormat.format(orderEpisode.toLong()))
    }
    return builder.toString()
}
/**
 * Only the season is used. Without a positive season the synopsis resource is returned and the
 * series name is dropped.
 */
fun formatSeriesTitleWithSeason(seriesName: String?, seasonNumber: Int): String {
    val season = formatSeasonEpisode(seasonNumber, 0)
    return if (season.isNotEmpty()) {
        season + if (seriesName != null && seriesName.isNotEmpty())
            " ${seriesName}"
        else ""
    } else {
        R.string.subtitle_series_sinopsis.getString2()
    }
}
fun seriesNameOrDefault(seriesName: String?): String = if(seriesName != null && seriesName.isNotEmpty()) seriesName else R.string.catalog_unknown_series.getString2()
/**
 * A series name takes priority over the title. The prefix is added only if season or episode is
 * positive. With no series name, the title is used, or the unknown-series text if the title is
 * empty.
 */
fun formatEpisodeTitle(seriesName: String?, title:String, seasonNumber: Int, episodeNumber: Int): String{
    return if (seriesName != null && seriesName.isNotEmpty()) {
        val season = formatSeasonEpisode(seasonNumber, episodeNumber)
        if (season.isNotEmpty()) {
            season + " ${seriesName}"
        } else {
            seriesName
        }
    } else {
        if (title.isEmpty()) R.string.catalog_unknown_series.getString2() else title
    }
}
/**
 * Seconds in. A null result only happens when limitMaxDay is set and the expiry is more than 15
 * rounded days away.
 */
fun formatExpiry(
    expirationDate: Long, serverTimestamp: Long,
    limitMaxDay: Boolean = false,
    lessThan1hResource: Int = R.string.content_not_available_less_than_1hour,
    lessThan48hResource: Int = R.string.content_not_available_less_than_48hour,
    greaterThan48hResource: Int = R.string.content_not_available_greater_than_48hour
): String? {
    return when {
        // An expiry equal to the server time is not past. Its difference of 0 hours falls into the
        // less-than-1-hour text.
        expirationDate < serverTimestamp -> R.string.content_not_available_past.getString2()
        else -> {
            val days = daysDifference(serverTimestamp * 1000L, expirationDate * 1000L)
                if (limitMaxDay && days > 15) null else {
                val diff = (expirationDate - serverTimestamp).toInt()
                // Integer division truncates. 7,199 seconds gives 1 hour and the under-1-hour
                // text, while 7,200 gives 2 and the 48-hour text filled with "2".
                val hours = diff / 3600
                PayTvLog
                when {
                    hours <= 1 -> lessThan1hResource.getString2()
                    hours <= 48 -> lessThan48hResource.getString2().formatWithArgs("$hours")
                    // From 49 hours on, the weekday form is used up to 7 rounded days and the
                    // month form beyond.
                    days <= 7 -> greaterThan48hResource.getString2().formatWithArgs(expirationDate.formatWeekdayAndDay())
                    else-> greaterThan48hResource.getString2().formatWithArgs(expirationDate.formatDayMonthName())
                }
            }
        }
    }
}
/**
 * Seconds in. Only starts at or after the server time produce text. A non-null endTime marks a
 * slot and switches to the broadcast_time resources, which also wrap the date forms.
 */
fun formatAiringTime(startTime: Long, endTime: Long?, serverTimestamp: Long): String {
    if (startTime < serverTimestamp) {
        return ""
    }
    val programTimestamp = startTime * 1000L
    val day = daysBetween(programTimestamp, serverTimestamp * 1000L).absoluteValue
    val buffer = StringBuilder()
    val isSlot = endTime != null
    buffer.append(
        when (day) {
            0 -> (if (isSlot) R.string.broadcast_time_today else R.string.program_details_today).getString2()
            1 -> (if (isSlot) R.string.broadcast_time_tomorrow else R.string.program_details_tomorrow).getString2()
            in 2..7 -> {
                val date = startTime.formatWeekdayAndDay()
                if (isSlot) R.string.broadcast_time_day.getString2().formatWithArgs(date) else date
            }
            else -> {
                val date = startTime.formatDayMonthName()
                if (isSlot) R.string.broadcast_time_day.getString2().formatWithArgs(date) else date
            }
        }
    )
    // As in formatAiringDate, times are added only within seven days. The end time is added only
    // for slots.
    if(day <= 7){
        buffer.append(", ")
        buffer.append(programTimestamp.formatTime())
        endTime?.let {
            buffer.append(" - ")
            buffer.append((endTime * 1000L).formatTime())
        }
    }
    return buffer.toString().also { (PayTvLog) }
}
/**
 * Receiver in seconds. Any dots in the weekday name are removed before the day number is appended.
 */
private fun Long.formatWeekdayAndDay(): String = "${formatWeekdayName()} ${formatDayOfMonth()}"
    .also { (PayTvLog) }
/**
 * The checks run in order. A code matched by isUndeterminedLanguage never reaches the "und"
 * comparison, and "zxx" and "off" share the off text.
 */
fun String?.getLanguageName(): String? {
    if (TextUtils.isEmpty(this)) {
        return null
    }
    if (this.isUndeterminedLanguage()) {
        return R.string.alternative_language_name_unknown.getString2().capitalizeFirst()
    } else if (this == UNDEFINED) {
        return R.string.alternative_language_name_none.getString2().capitalizeFirst()
    } else if (AUDIO_NONE == this || "off" == this) {
        return R.string.alternative_language_name_off.getString2().capitalizeFirst()
    }
    // A code found among the EquivalenceFactory values is shown with the string resource of the
    // same name instead of the locale lookup.
    if(this.isKnownLanguageCode()){
        return getStringByName(this)
    }
    val iso3LanguageCode = this.toIso3LanguageCode()
    val displayLocale = LocaleParser.parseLocale("es_CO")
    var languageName = Locale(iso3LanguageCode).getDisplayLanguage(displayLocale)
    // getDisplayLanguage echoes the code when it has no name for it. In that case a second lookup
    // is made with the bibliographic form of the code.
    if (languageName == iso3LanguageCode) {
        languageName = Locale(LanguageCodes.toBibliographicCode(iso3LanguageCode)).getDisplayLanguage(displayLocale)
    }
    return languageName?.capitalizeFirst()
}
fun String.getLanguageNameWithAtmos(isDolbyAtmos: Boolean): String? =
    getLanguageName()?.withDolbyAtmosLabel(isDolbyAtmos)
/**
 * Returns "" for null, and returns "zxx" and undetermined codes unchanged. Original-language
 * markers become "qaa". Any failure falls back to the input exactly as given.
 */
fun String?.toIso3LanguageCode(): String {
    PayTvLog
    if (this == null) {
        return ""
    }
    if (this == AUDIO_NONE || this.isUndeterminedLanguage()) {
        return this
    }
    if(this.isOriginalLanguage()){
        return "qaa"
    }
    val languageOriginal = this
    // Hyphens become underscores, so region-tagged codes such as "pt-BR" reach LocaleParser as
    // "pt_BR".
    val language: String = this.replace("-", "_")
    var iso3LanguageCode: String? = null
    var locale: Locale? = try {
        LocaleParser.parseLocale(language)
    } catch (e: Exception) {
        PayTvLog
        e.message
        null
    }
    if (locale == null) {
        try {
            // Second attempt: only the part before the first underscore, lowercased with the
            // default locale.
            val onlyLanguageSplit = language.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            locale = LocaleParser.parseLocale(onlyLanguageSplit[0].lowercase(Locale.getDefault()))
        } catch (e: Exception) {
            PayTvLog
            e.message
        }
    }
    if (locale != null) {
        try {
            // isO3Language throws MissingResourceException when the locale has no three-letter
            // code. The catch below then leaves iso3LanguageCode null, and the input is returned.
            var iso3Language = locale.isO3Language
            if ("es_CO".startsWith("es_") || "es_CO".startsWith("de_")) {
                // The three-letter code is passed through toTerminologyCode before it is kept.
                iso3Language = LanguageCodes.toTerminologyCode(iso3Language)
            }
            iso3LanguageCode = iso3Language
        } catch (e: Exception) {
            PayTvLog
            e.message
        }
    }
    return iso3LanguageCode ?: languageOriginal
}
/**
 * Null or empty lists give null. Only three-character entries are compared, case-insensitively,
 * against the available locales. The locale's own casing is kept, so "ENG" yields "eng". Without
 * any match the first entry is returned as given.
 */
fun List<String>?.findIso3LanguageCode(): String? = if (this != null) {
        var language : String? = null
        if (this.isNotEmpty()){
            val locales = Locale.getAvailableLocales()
            try {
                for (original in this) {
                    if (original.length == 3) {
                        // The label only leaves the inner forEach. The outer loop continues, so a
                        // later matching entry overwrites an earlier one and the last match wins.
                        run localeLoop@ {
                            locales.forEach { locale ->
                                if (original.equals(locale.isO3Language, true)) {
                                    language = locale.isO3Language
                                    return@localeLoop
                                }
                            }
                        }
                    }
                }
            } catch (e: MissingResourceException) {
                PayTvLog
                e.message
            }
            if (language == null) {
                language = this[0]
            }
            language
        } else {
            null
        }
    } else {
        null
    }
fun formatLiveProgramTitle(liveProgram: LiveSchedule?, liveChannel: LiveChannel?, isFuture: Boolean?): String {
    // The server clock is read here, in seconds, and turned into milliseconds for
    // formatDayAndDate.
    val serverTimestamp = GvpConfigFacade.serverTimeSeconds() * 1000L
    return if (liveChannel != null && liveProgram != null) {
        when {
            liveProgram.startTime > 0L && liveProgram.endTime > 0L -> when {
                else -> {
                    val programStartTimestamp = liveProgram.startTime * 1000L
                    val day = formatDayAndDate(serverTimestamp, programStartTimestamp, " ")
                    when {
                        // A null isFuture is treated like false and uses the title without a start
                        // time.
                        isFuture == true -> R.string.menu_live_program_title_1.getString2().formatWithArgs(
                            day,
                            programStartTimestamp.formatTime(),
                            liveChannel.channelTitle
                        )
                        else -> R.string.menu_live_program_title_2.getString2().formatWithArgs(
                            day,
                            liveChannel.channelTitle
                        )
                    }
                }
            }
            else -> ""
        }
    } else {
        ""
    }
}
/**
 * Pads single digits, so 5 gives "05" and 12 stays "12".
 */
internal fun Int.twoDigits(): String = when {
        this <= 9 -> "0$this"
        else -> "$this"
    }
internal fun String.withDolbyAtmosLabel(isDolbyAtmos: Boolean): String =
    if (isDolbyAtmos) R.string.audio_dolby_atmos_label.getString2().formatWithArgs(this) else this
/**
 * Null stays null. Otherwise the whole string is lowercased first, so "HOY" becomes "Hoy".
 */
fun String?.capitalizeFirst(): String? = this?.lowercase(Locale.getDefault())?.capitalize(Locale.getDefault())
private const val UNDEFINED = "und"
private const val AUDIO_NONE = "zxx"
/**
 * The string is compared with the map values, not the keys, of both EquivalenceFactory maps. Null
 * is never known.
 */
fun String?.isKnownLanguageCode(): Boolean = if (this != null) {
    EquivalenceFactory.languageNameKeys().values.contains(this) || EquivalenceFactory.extraLanguageNameKeys().values.contains(this)
} else {
    false
}
/**
 * Negative input prints "0:00:00". Hours are not padded and appear only when at least 1, or as
 * "0:" with explicitHours. For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, so
 * "1:02:05". 65,000 ms gives "01:05", or "0:01:05" with explicitHours.
 */
fun formatDuration(millis: Long, explicitHours: Boolean = false): String {
    if (millis < 0) {
        return "0:00:00"
    } else {
        val hours = floor((millis / 3_600_000L).toDouble()).toInt()
        val totalMillis = millis - (hours * 3_600_000L)
        val minutes = floor((totalMillis / 60_000L).toDouble()).toInt()
        val totalMillisM = totalMillis - (minutes * 60_000L)
        // Leftover milliseconds below a full second are dropped, so 1,999 ms counts as 1 second.
        val seconds = (totalMillisM / 1_000).toInt()

        val hoursResult = if (hours >= 1) {
            "$hours:"
        } else if (explicitHours) {
            "0:"
        } else {
            ""
        }
        val minutesResult = if (minutes < 1) {
            "00:"
        } else if (minutes < 10) {
            "0$minutes:"
        } else {
            "$minutes:"
        }
        val secondsResult = if (seconds < 10) {
            "0$seconds"
        } else {
            "$seconds"
        }
        return "$hoursResult$minutesResult$secondsResult"
    }
}
