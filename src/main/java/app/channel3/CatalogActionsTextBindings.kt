package app.channel3

import android.view.View
import android.widget.TextView
import app.config2.GvpConfigFacade
import app.format.formatLiveProgramTitle
import app.format.formatReleaseDate
import app.resources.getStringWithParams
import app.security.toMinutes
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem

// The texts of the catalogue item's actions dialog (CatalogActionsFragment). Where a text can be
// empty the caller says what the view becomes then: View.INVISIBLE keeps its room in the layout.

fun TextView.bindSearchText(title: String) {
    text = title
    makeVisible()
}

/** Season and episode with the episode's title; false, and gone, for an item that is no episode. */
fun TextView.bindSubCaption(item: GenericCatalogItem): Boolean {
    if (item.seasonNumber <= 0 && item.episodeNumber <= 0) {
        makeGone()
        return false
    }
    setSeasonEpisodeTitle(item.seasonNumber, item.episodeNumber, item.title)
    makeVisible()
    return true
}

fun TextView.bindItemDuration(item: GenericCatalogItem) = bindDurationText(item.duration, View.INVISIBLE)

/** A duration in seconds, shown in whole minutes. */
fun TextView.bindDurationText(durationSeconds: Int, emptyVisibility: Int) {
    if (durationSeconds <= 0) {
        visibility = emptyVisibility
        return
    }
    val minutes = durationSeconds.toMinutes()
    text = "$minutes ${getStringWithParams(if (minutes == 1) R.string.global_minute_label else R.string.global_minutes_label)}"
    makeVisible()
}

/** The channel and when the programme airs, or aired. */
fun TextView.bindCacheTime(liveSchedule: LiveSchedule, liveChannel: LiveChannel, isUpcoming: Boolean) {
    text = formatLiveProgramTitle(liveSchedule, liveChannel, isUpcoming)
    makeVisible()
}

fun TextView.bindLiveSchedule(liveSchedule: LiveSchedule) = setLiveProgramName(liveSchedule)

fun TextView.bindReleaseDate(releaseDate: Long, emptyVisibility: Int) {
    if (releaseDate <= 0L) {
        visibility = emptyVisibility
        return
    }
    text = formatReleaseDate(releaseDate, GvpConfigFacade.currentTimeMillis())
    makeVisible()
}

fun TextView.bindLtsTitle(item: L7DItem) = setTitleOrEmpty(item.title)

fun TextView.bindVod(item: VoDItem) = setTitleOrEmpty(item.title)
