/*
 * Builds a time-based cache key by formatting the current time as year, month, day, hour and
 * minute, with the minutes floored to the start of a window whose length in minutes comes from
 * global config. It falls back to 30 minutes when the global or general config is absent.
 */
package app.datasource

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.validInvalidateCacheMinutesValue
import java.text.SimpleDateFormat
import java.util.Calendar

object CacheTimeKey {
/**
 * Returns a date key with the minutes rounded down to the start of the current
 * cache invalidation window.
 */
@JvmStatic
fun currentCacheKey(): String {
    val facade = GvpConfigFacade
    val global = facade.getGlobal()
    val validTTLMin = if (global != null && global.general != null) {
        global.general!!.validInvalidateCacheMinutesValue
    } else {
        30
    }

    val DATE_KEY_FORMAT = SimpleDateFormat("yyyyMMddHHmm")
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = facade.currentTimeMillis()
    var minutes = calendar.get(Calendar.MINUTE)
    val numSectors = 60 / validTTLMin
    // With a 15-minute window there are 4 sectors, and minute 37 falls in sector 2 (30 to 44) and
    // becomes 30, so every call from 30 through 44 yields the same key.
    for (i in 0 until numSectors) {
        if (minutes >= i * validTTLMin && minutes < (i + 1) * validTTLMin) {
            minutes = i * validTTLMin
            break
        }
    }
    calendar.set(Calendar.MINUTE, minutes)

    return "" + DATE_KEY_FORMAT.format(calendar.time)
}
}
