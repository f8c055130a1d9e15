package app.epg

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.epg.dayselector.DayViewPagerAdapter
import app.epg3.DateTimePickerDialog
import app.ui.binding.TimePickerBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.epg.activities.EPGFilterActivity

/** The guide's steps a user takes: to the guide, to a time in its picker, and to its genre filter. */
internal object GuideRoute {

    /** The guide, as the side menu's TV guide row starts it from [home], once it shows its rows. */
    fun openGuide(app: Application, home: Activity): EPGActivity {
        val homeLife = AndroidHost.lifecycle(home).pause()
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        homeLife.stop()
        AndroidHost.await("the guide's programmes") { (guide.findViewById<RecyclerView>(R.id.list_programmes)?.adapter?.itemCount ?: 0) > 0 }
        return guide
    }

    /**
     * The time header's calendar button, then in its picker the day of [day] (seconds; the day shown when null), the
     * hour and the minute (its spinner counts in fives), and the confirm button; the header then shows that time.
     */
    fun pickTime(guide: EPGActivity, day: Long?, hour: Int, minute: Int) {
        guide.findViewById<View>(R.id.icon_img_slogan).performClick()
        val picker = { guide.supportFragmentManager.findFragmentByTag("DATE_DIALOG") as DateTimePickerDialog? }
        val dialog = { picker()?.view?.let { TimePickerBinding.bind(it) } }
        AndroidHost.await("the date picker's days") { dialog()?.dayPickerDateViewpager?.adapter != null }
        // The user taps the day (the pager centres it), then sets the hour and the minute.
        with(dialog()!!) {
            if (day != null) {
                val days = dayPickerDateViewpager.adapter as DayViewPagerAdapter
                dayPickerDateViewpager.currentItem = days.findDayIndex(day * 1000) - days.centerOffset
            }
            dateTimepicker.hour = hour
            dateTimepicker.minute = minute / 5
            firstButton.performClick()
        }
        AndroidHost.await("the date picker closed") { picker() == null }
        val time = " $hour:${"%02d".format(minute)}"
        AndroidHost.await("the guide at$time") { guide.findViewById<TextView>(R.id.label_my_list).text.endsWith(time) }
    }

    /**
     * The guide's filter button (the floating button, or the foot bar once the rows scrolled), the genre Sports in
     * the card it opens, and Apply: the filter screen that the guide starts, returned open.
     */
    fun sportsFilter(app: Application, guide: EPGActivity): EPGFilterActivity {
        val filterControls = guide.findViewById<ViewGroup>(R.id.filter_container)
        AndroidHost.await("the guide's filter button") {
            listOf(R.id.include_fav_floating_button, R.id.include_toolbar_layout_search).map { filterControls.findViewById<View>(it) }.firstOrNull { it.isShown }
        }.performClick()
        val genres = filterControls.findViewById<RecyclerView>(R.id.list_components)
        AndroidHost.await("the filter's genre card") { genres.isShown }
        AndroidHost.await("the genre Sports") { AndroidHost.viewWithText(genres, guide.getString(R.string.genre_sports)) }.performClick()
        filterControls.findViewById<View>(R.id.apply_button).performClick()
        val guideLife = AndroidHost.lifecycle(guide).pause()
        val filter = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, guide)!!) as EPGFilterActivity
        guideLife.stop()
        return filter
    }
}
