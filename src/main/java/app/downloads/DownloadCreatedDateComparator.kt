/*
 * Orders playable items by the created date in their download info, so sorting puts older
 * downloads first.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

class DownloadCreatedDateComparator<T> : Comparator<PlayableItem> {
    override fun compare(a: PlayableItem, b: PlayableItem) : Int {
        // compareValues ranks a null date, including one from missing download info, before any
        // non-null date.
        return compareValues(a.downloadItemInfo?.createdDate, b.downloadItemInfo?.createdDate)
    }
}
