package app.epg

import app.config2.GvpConfigFacade
import java.util.Calendar
import java.util.TimeZone

/**
 * Calculates EPG time slots aligned to 30-minute boundaries.
 * All timestamps are in UTC seconds.
 *
 * The EPG day runs from 03:00 UTC to 03:00 UTC (next day).
 * - Current day range: current half-hour → next 03:00 (the following 03:00 if 3 hours or less remain)
 */
class EpgSlotCalculator {

    companion object {
        /**
         * Used whenever the config has no slotTimeEpgDownload value or any link before it is null.
         */
        private const val DEFAULT_SLOT_TIME_PERIOD = 518400L  // 6 days in seconds
        private const val MIN_EVENT_TIME_WINDOW = 10800L // 3 hours in seconds
    }

    /**
     * Align a UTC timestamp (seconds) down to the previous 30-minute boundary (XX:00 or XX:30).
     * @param timestamp UTC time in seconds
     * @return Aligned UTC timestamp in seconds
     */
    private fun alignToHalfHour(timestamp: Long): Long {
        // A negative hour keeps the hour and only floors the minutes, e.g. 14:47:12 becomes
        // 14:30:00.
        return alignToHour(timestamp, -1)
    }

    /**
     * Align to 03:00 of the same UTC day.
     */
    private fun alignToDayStart(timestamp: Long): Long {
        // For a timestamp before 03:00 this returns a later time, e.g. 01:00 gives 03:00 of the
        // same UTC date.
        return alignToHour(timestamp, 3)
    }

    /**
     * A non-negative hourOfDay moves to that hour with zero minutes on the same UTC date,
     * otherwise minutes are floored to 0 or 30. Seconds and milliseconds are always cleared.
     */
    private fun alignToHour(timestamp: Long, hourOfDay: Int): Long {
        val cal = Calendar.getInstance()
        // UTC is set explicitly so boundaries do not depend on the device time zone.
        cal.timeZone = TimeZone.getTimeZone("UTC")
        cal.timeInMillis = timestamp * 1000L

        if (hourOfDay >= 0) {
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
            cal.set(Calendar.MINUTE, 0)
        } else {
            val currentMinutes = cal.get(Calendar.MINUTE)
            cal.set(Calendar.MINUTE, if (currentMinutes < 30) 0 else 30)
        }
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // Exact division, because milliseconds were cleared above.
        return cal.timeInMillis / 1000L
    }

    /**
     * Returns [startTimeStamp, endTimeStamp] for today's request range.
     * A day goes from 03:00 to 03:00. If 3 hours or less remain until next 03:00,
     * extend to the following 03:00.
     */
    private fun getDayRange(gvpTimeStamp: Long): LongArray {
        val slotBaseDayTimeStamp: Long = alignToDayStart(gvpTimeStamp)
        // Equals 27 hours minus the aligned time of day, e.g. now 22:10 gives 22:00 and 5 h (18000
        // s), ending at 03:00 the next day.
        val slotTimeRange: Long = (86400 + slotBaseDayTimeStamp) - alignToHalfHour(gvpTimeStamp)
        val finalRange: Long = if (slotTimeRange > MIN_EVENT_TIME_WINDOW)
            slotTimeRange else slotTimeRange + 86400

        // Now is both the start and the reference, so the start is only aligned and the end is
        // capped at now plus slotTimePeriod.
        return clipRange(gvpTimeStamp, finalRange, gvpTimeStamp, slotTimePeriod)
    }

    /**
     * Clips a time range to the slot period and aligns its start to a half-hour slot.
     * @param eventTimeStamp Desired start; never earlier than [gvpTimeStamp]
     * @param hopTimeStamp Desired range for this hop
     * @param gvpTimeStamp Current timestamp, start of the full slot period
     * @param slotTimePeriod Length of the full slot period
     * @return LongArray of [clippedStart, clippedEnd]
     */
    private fun clipRange(
        eventTimeStamp: Long,
        hopTimeStamp: Long,
        gvpTimeStamp: Long,
        slotTimePeriod: Long,
    ): LongArray {
        // Starts never before gvpTimeStamp, so a past day start is raised to now.
        val startTimeStamp: Long = if (eventTimeStamp < gvpTimeStamp) gvpTimeStamp else eventTimeStamp
        val finishTimeStamp: Long = gvpTimeStamp + slotTimePeriod
        // The length is capped against the unaligned start, so after aligning down the end never
        // exceeds finishTimeStamp.
        val gapSlotTimeStamp: Long = if (startTimeStamp + hopTimeStamp > finishTimeStamp)
            finishTimeStamp - startTimeStamp else hopTimeStamp

        // Aligning after the length is fixed shifts the window up to 29m59s earlier instead of
        // widening it.
        var clippedStartTime: Long = alignToHalfHour(startTimeStamp)
        var clippedEndTime: Long = clippedStartTime + gapSlotTimeStamp

        return longArrayOf(clippedStartTime, clippedEndTime)
    }

    /**
     * Read from config on every access, so separate reads can differ.
     */
    val slotTimePeriod: Long
        get() = GvpConfigFacade.getAndroidKeyValues()
            ?.defaultSettings
            ?.slotTimeEpgDownload
            ?: DEFAULT_SLOT_TIME_PERIOD

    /**
     * Calculates the EPG date range starting from the given day start.
     * The range starts at the 03:00 day start (or now, if later), lasts slotTimePeriod
     * and ends no later than now + slotTimePeriod; its start is aligned to a half-hour slot.
     *
     * @param startTime UTC start time in seconds
     * @return Pair of (startUtcSeconds, endUtcSeconds) for the EPG overall request,
     * or (-1, -1) when the slot time period is too short
     */
    fun getEpgRange(startTime: Long): Pair<Long, Long> {
        // 03:00 of startTime's UTC date, which is later than startTime when startTime is before
        // 03:00.
        val dayStartAligned: Long = alignToDayStart(startTime)

        // Periods of 12342 seconds or less return (-1, -1).
        if (slotTimePeriod > 12342L) {
            val currentTimeStamp: Long = GvpConfigFacade.getCurrentTimestamp()
            // Today's 03:00 start lies before now and becomes the current half-hour, e.g. now
            // 10:10 gives 10:00 to 10:00 plus the period.
            val requestRange: LongArray = clipRange(
                dayStartAligned, slotTimePeriod, currentTimeStamp, slotTimePeriod
            )
            return Pair(requestRange[0], requestRange[1])
        }

        return Pair(-1L, -1L)
    }

    /**
     * Gets the next day start (aligned to 03:00 UTC).
     */
    fun getNextDayStart(slotStartTime: Long): Long {
        // For example, 22:00 on day D gives 03:00 on D+1, and 01:00 on D also gives 03:00 on D+1
        // (26 h later).
        return alignToDayStart(slotStartTime + 86400)
    }

    /**
     * Returns the current-day EPG range: from the current half-hour to the next 03:00
     * (the following 03:00 if 3 hours or less remain), clipped to now + slotTimePeriod.
     */
    fun getCurrentRange(): Pair<Long, Long> {
        // A single timestamp read keeps the start and the cap consistent.
        val currentTime = GvpConfigFacade.getCurrentTimestamp()
        val dayRange = getDayRange(currentTime)
        return Pair(dayRange[0], dayRange[1])
    }
}
