/*
 * Supplies the header row of half-hour labels for the guide, with timestamps in seconds. `start`
 * and `end` are each rounded down to a multiple of 1800, and the count includes both ends. For
 * example, a current time of 4000 and a maximum of 9000 give start 3600, end 9000 and four slots:
 * 3600, 5400, 7200 and 9000. Each label is as wide as 1800 seconds converted to pixels.
 */
package app.epg.lineup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.format.formatTime
import beldeza.EpgTimeUtils.secondsToPx
import com.melvero.mca.go.R

class TimeSlotAdapter(
    currentTimestamp: Long,
    maxTimestamp: Long
) : RecyclerView.Adapter<TitleViewHolder>() {
    private val interval = 1800L
    private val start = currentTimestamp - currentTimestamp % interval

    private var end = maxTimestamp.run { this - this % interval }

    private fun positionForTimestamp(timestamp: Long): Int {
        // A position is clamped into the slot range; with the example above, 8000 maps to slot 2
        // and 100000 maps to slot 3. An empty range gives 0.
        return if (size > 0) {
            ((timestamp - start) / interval).toInt().coerceIn(0, size - 1)
        } else {
            0
        }
    }

    private val size: Int
        get() = (((end - start) / interval)).toInt() + 1

    override fun getItemCount(): Int
        = size

    fun slotForTimestamp(timestamp: Long): Pair<Int, Long> {
        val position = positionForTimestamp(timestamp)
        val time = timestampForPosition(position)
        return position to time
    }

    fun timestampForPosition(position: Int): Long = start + position * interval

    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        val timestamp = timestampForPosition(position)
        // The seconds value is converted to milliseconds before formatting.
        holder.titleView.text = (timestamp * 1000L).formatTime()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_title, parent, false)
        val titleViewHolder = TitleViewHolder(view)
        titleViewHolder.titleView.layoutParams.width = secondsToPx(interval)
        return titleViewHolder
    }

    /**
     * Only the end moves here; `start` stays fixed for the adapter's lifetime, and every row is
     * rebound.
     */
    fun setEndTime(newMaxTimestamp: Long) {
        end = newMaxTimestamp.run { this - this % interval }
        notifyDataSetChanged()
    }
}
