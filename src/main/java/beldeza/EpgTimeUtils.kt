/*
 * Converts between EPG timeline pixels and seconds and provides time and device helpers for the
 * EPG. The scale is read once, when the object is first used, from the epg_item_width dimension
 * and treated as pixels per minute. The other helpers cover screen-based item counts, half-hour
 * rounding in UTC, duration and free-memory checks, and minute comparisons on epoch-second
 * timestamps.
 */
package beldeza

import android.app.ActivityManager
import android.content.Context
import app.channel3.floorToMultiple
import app.channel3.formatTimestamp
import app.security.ContextHolder
import app.util.DeviceUtils
import com.melvero.mca.gvpclient.model.app.EPGType
import util.log.PayTvLog
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.roundToInt
import com.melvero.mca.go.R

object EpgTimeUtils {

    /**
     * Read during object initialisation through ContextHolder, so a context must be available
     * before this object is first touched. The dimension is truncated to whole pixels.
     */
    private val pixelsPerMinute: Long = ContextHolder.getInstance().get<Context>().resources
        .getDimension(R.dimen.epg_item_width).toLong()
    /**
     * With 300 px per minute, this gives 5 px per second and 0.2 s per pixel.
     */
    private val pixelsPerSecond = pixelsPerMinute.toDouble() / TimeUnit.MINUTES.toSeconds(1)
    private val secondsPerPixel = TimeUnit.MINUTES.toSeconds(1).toDouble() / pixelsPerMinute

    /**
     * The conversion truncates toward zero. At 0.2 s per pixel, 7 px gives 1.4, which becomes 1 s.
     */
    fun pxToSeconds(px: Int) = (px * secondsPerPixel).toLong()

    fun secondsToPx(seconds: Long) = (seconds * pixelsPerSecond).toInt()

    /**
     * Multiplies the screen height by a factor chosen by EPG layout and device class, then rounds.
     * For example, a phone list view with height 2000 gives 400.
     */
    fun visibleItemCount(epgType: EPGType) : Int {
        val screenHeightFactor = when(epgType){
            EPGType.LIST -> {
                when{
                    DeviceUtils.isTablet() -> 0.15
                    else -> 0.2
                }
            }
            EPGType.GRID -> {
                when{
                    DeviceUtils.isTablet() -> 0.08333333333333333
                    else -> 0.17777777777777778
                }
            }
        }

        return (DeviceUtils.screenHeight(ContextHolder.getInstance().get<Context>()) * screenHeightFactor).roundToInt().also {
            PayTvLog.debug { "visibleItemCount: $it"  }
        }
    }

    /**
     * Adds the hours in UTC, then snaps to a half hour. Minutes 0–14 go down to :00, 15–44 go to
     * :30, and 45 or more go to the next hour at :00, with seconds zeroed. For example, 10:50 plus
     * 2 hours is 12:50, which becomes 13:00.
     */
    fun addHoursRounded(currentTimestampSec: Long, hoursToAdd: Long): Long {
        var adjustedTime = Instant.ofEpochSecond(currentTimestampSec)
            .atZone(ZoneId.of("UTC"))
            .plusHours(hoursToAdd)

        val minutes = if (adjustedTime.minute < 15) {
            0
        } else if (adjustedTime.minute < 45) {
            30
        } else {
            adjustedTime = adjustedTime.plusHours(1)
            0
        }
        return adjustedTime.withMinute(minutes).withSecond(0).toEpochSecond()
    }

    fun isDurationAtLeast(startTimestamp: Long, endTimestamp: Long, hours: Int): Boolean {
        // The absolute value makes the result independent of argument order.
        val durationInSeconds: Long = abs(endTimestamp - startTimestamp)
        val hoursInSeconds: Long = (hours * 3600).toLong()

        return (durationInSeconds >= hoursInSeconds).also { result ->
            PayTvLog.debug {
                "[EPG] EPG timeline duration is at least $hours hours: $result (start=${startTimestamp.formatTimestamp()}, end=${endTimestamp.formatTimestamp()})"
            }
        }
    }

    fun isLowMemory(context: Context, epgMemoryThresholdMB: Int): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        val availableMem = memoryInfo.availMem
        // The megabyte figure is only used in the log line, while the comparison below is done in
        // bytes.
        val availableMemMB = availableMem / (1024 * 1024)

        val isLow = availableMem < (epgMemoryThresholdMB * 1024 * 1024)

        return isLow.also {
            PayTvLog.debug { "EPG memory status: availableMemory=${availableMemMB}MB, lowMemory=$it" }
        }
    }

    fun isSameMinute(timestamp: Long, nowTimeStamp: Long): Boolean {
        // Two timestamps count as the same minute when toMinuteIndex maps them to equal values.
        return (timestamp.toMinuteIndex()) ==  (nowTimeStamp.toMinuteIndex())
    }

    fun isNextMinute(timestamp: Long, nowTimeStamp: Long): Boolean {
        // For whole numbers, index + 1 > now means index >= now, so any timestamp whose minute
        // index is not before now's returns true.
        return (timestamp.toMinuteIndex() + 1) > nowTimeStamp.toMinuteIndex()
    }

    fun isWithinOneMinute(timestamp: Long, nowTimeStamp: Long): Boolean {
        // The gap between the two minute indices is compared against 60, the number of seconds in
        // a minute.
        return abs(timestamp.toMinuteIndex() - nowTimeStamp.toMinuteIndex()) <= TimeUnit.MINUTES.toSeconds(1)
    }


    fun Long.toMinuteIndex(): Long {
        return this.floorToMultiple(60)
    }
}
