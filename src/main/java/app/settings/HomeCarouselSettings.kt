package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.UserTimestampType

/**
 * Count properties return -1 when Android key values or defaultSettings are absent.
 */
interface HomeCarouselSettings {
    /**
     * Get complex collections number of max contents
     */
    val complexCollectionContents: Int
        get() = GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.complexCollectionContents ?: -1

    /**
     * Delay before switching focus to the next slideshow item.
     * A value of 0 means there will be no delay at all.
     * Any other value below 2000 is raised to 2000.
     */
    val slideshowFocusMovementTimeout: Long
        get() {
            val timeoutMilliseconds = GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.slideshowFocusMovementTimeout?.toLong() ?: 0L
            // Examples: 500 becomes 2000, -5 becomes 2000, 0 stays 0, and 3000 stays 3000.
            return if (timeoutMilliseconds < 2000L && timeoutMilliseconds != 0L) 2000L else timeoutMilliseconds
        }

    /**
     * Get the max number of home contents
     */
    val homeCarouselContents: Int
        get() = GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.homeCarouselContents ?: -1

    /**
     * Get the max number of home carousels
     */
    val homeCarouselNumber: Int
        get() = GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.homeCarouselNumber ?: -1

    /**
     * Config user timestamps caching for home.
     */
    val homeCacheTimestamps: List<UserTimestampType>
        get() {
            // Absent config gives the default list, which holds only RIGHTS.
            val timestamps = GvpConfigFacade.getGlobal()?.defaultSettings?.homeCacheTimestamps ?: return UserTimestampTypes.defaultTimestampTypes()

            val parsedTimestamps = UserTimestampTypes.parseTimestampTypes(timestamps).filter {
                it != UserTimestampType.UNKNOWN
            }
            // If every entry parses to UNKNOWN, or the result is otherwise empty, the default list
            // is used.
            return parsedTimestamps.ifEmpty { UserTimestampTypes.defaultTimestampTypes() }
        }
}
