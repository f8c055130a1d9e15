/*
 * Sorts playable items by their download info's created date, oldest first.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem

class PlayableCreatedDateComparator<T> : Comparator<PlayableItem> {
    override fun compare(a: PlayableItem, b: PlayableItem) : Int {
        // A null date or missing download info ranks before any real date.
        return compareValues(a.downloadItemInfo?.createdDate, b.downloadItemInfo?.createdDate)
    }
}
