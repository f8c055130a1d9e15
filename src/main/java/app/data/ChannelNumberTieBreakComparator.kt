/*
 * Wraps another comparator and falls back to comparing channelNumber only when the wrapped
 * comparator reports two channels equal.
 */
package app.data

import com.melvero.mca.gvpclient.model.app.LiveChannel
import java.util.Comparator

class ChannelNumberTieBreakComparator(private val comparator: Comparator<LiveChannel>) : Comparator<LiveChannel> {
    override fun compare(o1: LiveChannel, o2: LiveChannel): Int {
        val c = comparator.compare(o1, o2)
        return if (c != 0) c else compareValues(o1.channelNumber, o2.channelNumber)
    }
}
