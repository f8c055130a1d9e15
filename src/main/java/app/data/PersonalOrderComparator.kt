/*
 * Orders live channels by ascending channelPersonalOrder; a cleared, null order sorts ahead of
 * numbered ones.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveChannel
import java.util.Comparator

class PersonalOrderComparator : Comparator<LiveChannel> {
    override fun compare(o1: LiveChannel, o2: LiveChannel): Int {
        return compareValues(o1.channelPersonalOrder, o2.channelPersonalOrder)
    }
}
