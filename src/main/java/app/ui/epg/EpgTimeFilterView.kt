/*
 * Builds and drives an EPG time header from a ButtonBarBinding, whose buttonAdd layout is the root
 * handed to callers. The selected time is kept in milliseconds in selectedTimestamp, together with
 * the isLive and isPrimetime flags. setTimestamp, setTimestampSeconds and the picker callback
 * onTimestamp update this state, then updateTitle rewrites the label and updateButtonStyles
 * switches between the live and time-column styles. The EpgGridListener receives timestamps in
 * seconds, or -1 for live, plus grid state changes, while the grid's BroadcastTiming is read back
 * through getGridEpgState.
 */
package app.ui.epg

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.epg3.DateTimePickerDialog
import app.epg.filter.EpgGridListener
import app.epg4.BroadcastTiming
import app.listeners.TimestampListener
import app.navigation.NavigationDestination
import app.resources.getString
import app.format.formatDayDate
import app.format.formatWithArgs
import app.channel3.findFragment
import app.channel3.formatTimestamp
import app.util.DeviceUtils
import app.ui.binding.ButtonBarBinding
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import beldeza.EpgTimeUtils
import org.koin.core.component.KoinComponent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Objects
import analytics.browse.AnalyticsTracker
import app.security.ContextHolder
import androidx.core.content.ContextCompat
import com.melvero.mca.go.R

/**
 * Time selector header component for the EPG.
 *
 * Shows the selected day and time, a "now" button that jumps back to the current time,
 * a button that opens the date picker and a button whose action is delegated to the
 * [EpgGridListener].
 */
@SuppressLint("DefaultLocale")
class EpgTimeFilterView(
    private val activity: AppCompatActivity,
    layoutParams: CoordinatorLayout.LayoutParams?,
    private val isTablet: Boolean,
    private val epgType: EPGType,
    private val getGridEpgState: () -> BroadcastTiming,
    private val maxProgramTime: () -> Long,
    private val getSelectedTimestamp: () -> Long
) : TimestampListener, KoinComponent {

    private val binding: ButtonBarBinding = ButtonBarBinding.inflate(LayoutInflater.from(activity))
    private val root: LinearLayout = binding.buttonAdd
    private var listener: EpgGridListener? = null
    private var isLive: Boolean = false
    private var isPrimetime: Boolean = false
    /**
     * Milliseconds. -1 means no time has been chosen yet; showDatePicker replaces it with the
     * current time, and refreshNow treats it as not in the future.
     */
    private var selectedTimestamp: Long = -1L
    private val calendar: Calendar = Calendar.getInstance()

    /**
     * On tablets this is 16% of the screen width, so 1000 px gives 160 px; otherwise it is a fixed
     * dimension. updateButtonStyles uses it as the now button's width outside the live style.
     */
    private val timeColumnWidth: Int = if (isTablet) {
        (DeviceUtils.getScreenWidth(activity) * 0.16f).toInt()
    } else {
        activity.resources.getDimensionPixelSize(R.dimen.epg_header_col_time_width)
    }
    private val liveBackground: Int =
        ContextCompat.getColor(ContextHolder.getInstance().get<Context>(), R.color.colorAccent)
    private val defaultBackground: Int =
        ContextCompat.getColor(ContextHolder.getInstance().get<Context>(), R.color.epg_time_filter_not_live_color)
    private val nowButtonColor: Int =
        ContextCompat.getColor(ContextHolder.getInstance().get<Context>(), R.color.colorAccentDark)
    private val arrowIcon: Drawable? =
        ContextCompat.getDrawable(ContextHolder.getInstance().get<Context>(), R.drawable.ic_menu_arrow_down)

    init {
        root.layoutParams = layoutParams
        root.setBackgroundColor(defaultBackground)

        binding.iconImgSlogan.setOnClickListener { onFilterClick(it) }
        // The list EPG gets the sort icon and other types get the list icon; either way a click
        // only asks the listener to refresh.
        val arrowResId = if (epgType == EPGType.LIST) {
            R.drawable.ic_menu_filter_sort
        } else {
            R.drawable.ic_menu_filter_list
        }

        binding.iconImgMyList.setImageResource(arrowResId)
        binding.iconImgMyList.setOnClickListener { onArrowClick(it) }
        binding.buttonButtonCircle.setOnClickListener { onNowClick(it) }

        // The listener is still null here, so the initial state reaches the views without
        // notifying anyone.
        init()
    }

    private fun onNowClick(view: View) {
        // setTimestamp recomputes isLive from the reference time, so this value lasts only until
        // that call. ON_NOW is announced before the new timestamp is.
        isLive = true
        isPrimetime = false
        listener?.onGridStateChanged(BroadcastTiming.ON_NOW)
        setTimestamp(GvpConfigFacade.getCurrentTimeMillis())
    }

    private fun onFilterClick(view: View) {
        // The event is sent on every click, even when a picker is already open and none is shown.
        AnalyticsTracker.sendSimpleEvent(AnalyticsEventType.BROWSE_EPG_TIME_FILTER_OPEN)
        showDatePicker(activity)
    }

    private fun onArrowClick(view: View) {
        listener?.onRefresh()
    }

    /**
     * Sets a new timestamp and announces it to the listener.
     */
    private fun setTimestamp(timestamp: Long) {
        selectedTimestamp = timestamp
        val timeSeconds = timestamp / 1000L // Convert millis to seconds
        // isLive becomes whatever EpgTimeUtils.isSameMinute reports for the seconds value and
        // GvpConfigFacade.getReferenceTime().
        isLive = EpgTimeUtils.isSameMinute(timeSeconds, GvpConfigFacade.getReferenceTime())
        timeSeconds.formatTimestamp()

        // A live selection is sent as -1; any other is sent in seconds, so 90000 ms is sent as 90.
        if (isLive) {
            listener?.onTimestampSelected(-1L)
        } else {
            listener?.onTimestampSelected(selectedTimestamp / 1000L)
        }
        updateTitle()
    }

    private fun getTimeColumnWidth(): Int = timeColumnWidth

    /**
     * Shows date picker dialog, unless one is already shown.
     */
    private fun showDatePicker(activity: AppCompatActivity) {
        // A picker already present under DATE_DIALOG is left alone and no second one is opened.
        if (activity.supportFragmentManager.findFragment(NavigationDestination.DATE_DIALOG) != null) {
            return
        }

        if (selectedTimestamp == -1L) {
            selectedTimestamp = GvpConfigFacade.getCurrentTimeMillis()
        }
        Date(selectedTimestamp).toString()

        // The dialog gets the time in milliseconds and reports the user's choice back through
        // onTimestamp, because this view is registered as its listener.
        val dialog = DateTimePickerDialog.newInstance(selectedTimestamp, isLive, isPrimetime, maxProgramTime.invoke())
        dialog.setDateSelectedListener(this)
        dialog.show(activity.supportFragmentManager, "DATE_DIALOG")
    }

    /**
     * Updates the title of this view, showing the prime time label or
     * the selected day and time.
     */
    @SuppressLint("DefaultLocale")
    private fun updateTitle() {
        // Prime time replaces the whole title with a fixed label. Otherwise the title is the day
        // text, the localized preposition and the H:mm time, joined by spaces.
        if (isPrimetime) {
            val primeTimeString = getString(R.string.date_dialog_primetime)
            binding.labelMyList.text = primeTimeString
        } else {
            val todayTimestamp = GvpConfigFacade.getCurrentTimeMillis()
            val dateString = formatDayDate(selectedTimestamp, todayTimestamp)

            calendar.timeInMillis = selectedTimestamp
            val timeFormatted = TIME_FORMAT.format(calendar.time)

            val preposition = getString(R.string.epg_date_title_preposition)
            val titlePattern = "%1\$s $preposition %2\$s"
            binding.labelMyList.text =
                formatWithArgs(titlePattern, dateString, timeFormatted)
        }
        // The styles depend on isLive and the grid state, so they are reapplied on every title
        // change.
        updateButtonStyles()
    }

    private fun updateButtonStyles() {
        val binding = this.binding
        val centerButtonLayoutParams =
            binding.buttonButtonCircle.getLayoutParams() as LinearLayout.LayoutParams
        val timeColumnWidth = getTimeColumnWidth()

        // The live style applies only when isLive is set and the EPG is either a list or a grid
        // already at ON_NOW. The now button then fills the remaining row width through weight 1
        // with width 0.
        if (isLive && (epgType == EPGType.LIST ||
                    (getGridEpgState.invoke() == BroadcastTiming.ON_NOW))
        ) {
            binding.buttonAdd.setBackgroundColor(liveBackground)
            binding.labelMyList.setVisibility(View.GONE)
            binding.buttonButtonCircle.setBackgroundColor(nowButtonColor)
            binding.buttonButtonCircle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            binding.buttonButtonCircle.setText(getString(R.string.epg_now_button_text))
            centerButtonLayoutParams.width = 0
            centerButtonLayoutParams.weight = 1f
        } else {
            // When the time is not live but the grid is still ON_NOW, the listener is told to move
            // the grid to FUTURE.
            if (getGridEpgState.invoke() == BroadcastTiming.ON_NOW) {
                listener?.onGridStateChanged(BroadcastTiming.FUTURE)
            }

            binding.buttonAdd.setBackgroundColor(defaultBackground)
            binding.labelMyList.setVisibility(View.VISIBLE)

            binding.buttonButtonCircle.setBackgroundColor(liveBackground)
            if (!isTablet && arrowIcon != null) {
                binding.buttonButtonCircle.setText("")
                // Centres the arrow in the time column on phones: a 160 px column and a 48 px icon
                // give 56 px of left padding.
                val leftPadding = (timeColumnWidth - arrowIcon.intrinsicWidth) / 2
                binding.buttonButtonCircle.setCompoundDrawablePadding(0)
                binding.buttonButtonCircle.setPadding(leftPadding, 0, 0, 0)
            }
            binding.buttonButtonCircle.setCompoundDrawablesWithIntrinsicBounds(arrowIcon, null, null, null)
            centerButtonLayoutParams.width = timeColumnWidth
            centerButtonLayoutParams.weight = 0f
        }
    }

    /**
     * Updates the header from a time expressed in seconds.
     */
    private fun setTimestampSeconds(timestamp: Long) {
        // Takes seconds and stores milliseconds. Unlike setTimestamp, it sends no timestamp to the
        // listener and always clears prime time.
        selectedTimestamp = timestamp * 1000L
        isLive = EpgTimeUtils.isSameMinute(timestamp, GvpConfigFacade.getReferenceTime())
        timestamp.formatTimestamp()
        Objects.toString(getGridEpgState.invoke())

        isPrimetime = false
        updateTitle()
    }

    override fun onTimestamp(timestamp: Long, live: Boolean, primetime: Boolean) {
        // Both flags come from the picker, but setTimestamp then recomputes isLive. The timestamp
        // is expected in milliseconds.
        isLive = live
        isPrimetime = primetime
        setTimestamp(timestamp)
    }

    fun getRoot(): LinearLayout = root

    /**
     * Every listener call is a safe call, so passing null silences all notifications.
     */
    fun setListener(listener: EpgGridListener?) {
        this.listener = listener
    }

    /**
     * Updates the header to the current time if the selected time is not in the future.
     */
    fun refreshNow() {
        val timestamp = GvpConfigFacade.getCurrentTimeMillis()

        // Only a time that is not in the future, including the unset -1, is moved to now; a chosen
        // future time is kept.
        if (selectedTimestamp <= timestamp) {
            setTimestampSeconds(timestamp / 1000L)
        }
    }

    fun init() {
        // getSelectedTimestamp must return seconds, because its value goes through
        // setTimestampSeconds.
        setTimestampSeconds(getSelectedTimestamp.invoke())
    }

    companion object {
        /**
         * 24-hour clock with unpadded hours, such as 9:05 or 21:30, in the default time zone.
         */
        private val TIME_FORMAT = SimpleDateFormat("H:mm")
    }
}
