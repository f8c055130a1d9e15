/*
 * Orders live channels by mode using compareValues, which puts null values before non-null ones.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveChannel
import java.util.Comparator

class LiveChannelModeComparator : Comparator<LiveChannel> {
    override fun compare(o1: LiveChannel, o2: LiveChannel): Int {
        return compareValues(o1.mode, o2.mode)
    }
}
