/*
 * Backs a ViewPager that shows a list of dates as day and month tiles, with each page one
 * itemsVisible-th of the pager wide so several tiles show at once. Pages removed in destroyItem go
 * into a small pool, and instantiateItem reuses them through the ViewHolder stored in each view's
 * tag. Tapping a tile sets the current item to its position minus centerOffset, so that tile sits
 * centerOffset slots in. getDayAt maps a current item back to the date in that slot, and
 * findDayIndex finds a date's position by calendar day.
 */
package app.epg.dayselector

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Stack
import util.log.PayTvLog

class DayViewPagerAdapter(
    width: Int,
    itemsVisible: Int,
    private val viewPager: ViewPager,
    days: List<Date?>
) : PagerAdapter() {
    /**
     * One shared instance, reset to each item's date in instantiateItem before formatting.
     */
    private val calendar: Calendar?
    private val days = ArrayList<Date?>()
    /**
     * With itemsVisible 8 this is 0.125, so eight pages fill the pager; itemsVisible must not be
     * zero or the integer division for itemWidth throws.
     */
    private val itemWeight: Float
    val itemWidth: Int
    /**
     * Integer half of itemsVisible: 8 gives 4 and 7 gives 3.
     */
    val centerOffset: Int
    private val recycledViews = Stack<View>()

    init {
        this.calendar = Calendar.getInstance()
        this.itemWeight = (1.0 / itemsVisible).toFloat()
        this.itemWidth = width / itemsVisible
        this.centerOffset = itemsVisible / 2
        this.days.addAll(days)
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
        // The pool belongs to this adapter, so its views stay with this pager's screen. Views past
        // the tenth are dropped.
        if (recycledViews.size < 10) {
            recycledViews.push(view)
        }
    }

    override fun getCount(): Int {
        return days.size
    }

    override fun getItemPosition(item: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping existing ones.
        return POSITION_NONE
    }

    override fun getPageWidth(position: Int): Float {
        return itemWeight
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        PayTvLog.getInstance()
        val date = days[position]
        var view: View
        var holder: ViewHolder
        var dayText: String = ""
        var monthText: String = ""
        val context: Context
        // A pooled view already carries its ViewHolder in its tag from when it was inflated.
        if (!recycledViews.isEmpty()) {
            view = recycledViews.pop()
            holder = view.getTag() as ViewHolder
        } else {
            context = collection.getContext()
            view = LayoutInflater.from(context).inflate(R.layout.day_selector_item, null, false)
            holder = ViewHolder(view)
            view.setTag(holder)
        }
        val container = holder.container
        if (container != null) {
            // Rebound on every bind, because a reused view still holds the listener for its
            // previous position.
            container.setOnClickListener { view: View -> onDayClick(position, this, view) }
        }
        // A null date leaves both texts empty, which also clears text left on a reused view.
        if (date != null) {
            calendar!!.setTime(date)
            dayText = DAY_FORMAT!!.format(calendar.getTime())
            monthText = MONTH_FORMAT!!.format(calendar.getTime())
        }
        if (holder.monthText != null) {
            holder.monthText!!.setText(monthText)
        }
        if (holder.dayText != null) {
            holder.dayText!!.setText(dayText)
        }
        collection.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }

    /**
     * Matches day, month and year in the default time zone, ignoring time of day; returns the
     * first matching index or -1 when none match.
     */
    fun findDayIndex(date: Long): Int {
        // Sacamos día, mes y año de la fecha elegida
        val selectedCal = Calendar.getInstance()
        selectedCal.timeInMillis = date

        val selectedDay = selectedCal.get(Calendar.DAY_OF_MONTH)
        val selectedMonth = selectedCal.get(Calendar.MONTH)
        val selectedYear = selectedCal.get(Calendar.YEAR)

        val daysSize = days.size
        val logger = PayTvLog.getInstance()

        for (i in 0..<daysSize) {
            val day: Date? = days[i]

            if (day != null) {
                val cal = Calendar.getInstance()
                cal.setTime(day)
                val listDay = cal.get(Calendar.DAY_OF_MONTH)
                val listMonth = cal.get(Calendar.MONTH)
                val listYear = cal.get(Calendar.YEAR)

                PayTvLog.getInstance()
                if (selectedDay == listDay &&
                    selectedMonth == listMonth &&
                    selectedYear == listYear
                ) {
                    return i
                }
            }
        }

        return -1
    }

    /**
     * Shifts by centerOffset and clamps at the end: with 4 and 20 days, 3 gives 7, and 18 gives
     * 22, clamped to 15; the list must hold more than centerOffset days.
     */
    fun getDayAt(position: Int): Date? {
        var position = position
        position += centerOffset
        val positionFix = days.size - centerOffset - 1
        if (position > positionFix) {
            position = positionFix
        }
        return days[position]
    }

    /**
     * Caches the three child views; each field is null if the layout lacks that id.
     */
    protected class ViewHolder(convertView: View) {
        val container: FrameLayout?
        val monthText: DecoratorTextView?
        val dayText: DecoratorTextView?

        init {
            container = convertView.findViewById<View?>(R.id.container) as FrameLayout?
            monthText =
                convertView.findViewById<View?>(R.id.month_text) as DecoratorTextView?
            dayText = convertView.findViewById<View?>(R.id.day_text) as DecoratorTextView?
        }
    }

    companion object {
        const val DEFAULT_VISIBLE_ITEMS: Int = 8
        /**
         * Shared formatters using the default locale: "dd" gives a two-digit day and "MMM" a short
         * month name.
         */
        private val DAY_FORMAT = SimpleDateFormat("dd")
        private val MONTH_FORMAT = SimpleDateFormat("MMM")

        /**
         * Moves the tapped position centerOffset pages back with a smooth scroll, so the tapped
         * tile lands in the center slot.
         */
        private fun onDayClick(position: Int, adapter: DayViewPagerAdapter, view: View) {
            val logger = PayTvLog.getInstance()
            adapter.viewPager.setCurrentItem(position - adapter.centerOffset, true)
        }
    }
}
