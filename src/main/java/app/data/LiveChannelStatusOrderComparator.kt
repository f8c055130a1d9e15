/*
 * Orders live channels by ascending statusOrder; a null statusOrder, as set by reloadChannels,
 * sorts first.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveChannel
import java.util.Comparator

class LiveChannelStatusOrderComparator : Comparator<LiveChannel> {
    override fun compare(o1: LiveChannel, o2: LiveChannel): Int {
        return compareValues(o1.statusOrder, o2.statusOrder)
    }
}
