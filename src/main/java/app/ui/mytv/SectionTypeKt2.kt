/*
 * Maps My TV section types to string keys and display labels; types outside the eight listed fall
 * back to an empty key or to resource id -1.
 */
package app.ui.mytv

import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.type.SectionType
import com.melvero.mca.go.R

fun SectionType.toKey() : String = when(this) {
        SectionType.FAVORITE -> "follow"
        SectionType.WATCHING -> "watchlist"
        SectionType.COMPLETED -> "watched"
        SectionType.RENTALS -> "rented"
        SectionType.AVAILABLE_RECORDINGS -> "recordingsAvailable"
        SectionType.SCHEDULED_RECORDINGS -> "recordingsProgrammed"
        SectionType.SHARED_WITH_ME -> "sharedWithMe"
        SectionType.MY_SHARES -> "sharedByMe"
        else -> ""
}

/**
 * Returns the resolved string, not a resource id; for unlisted types getStringWithParams is called
 * with -1.
 */
fun SectionType.toLabelRes() : String {
    val resId =  when(this) {
        SectionType.FAVORITE -> R.string.FOLLOW
        SectionType.WATCHING -> R.string.WATCHLIST
        SectionType.COMPLETED -> R.string.WATCHED
        SectionType.RENTALS -> R.string.myTV_rentedContents
        SectionType.AVAILABLE_RECORDINGS -> R.string.myTV_recordingsAvailable
        SectionType.SCHEDULED_RECORDINGS -> R.string.myTV_recordingsProgrammed
        SectionType.SHARED_WITH_ME -> R.string.sharedWithMe
        SectionType.MY_SHARES -> R.string.sharedByMe
        else -> -1
    }
    return getStringWithParams(resId)
}
