/*
 * Lets the user pick a date and time through a paged strip of days, a 24-hour time picker whose
 * minute column steps by five, and Now and Prime time shortcut buttons. It then hands the chosen
 * timestamp, with live and prime-time flags, to the registered TimestampListener. Every control
 * reads and writes one shared Calendar, and updateSelection checks it against the current time and
 * repaints the highlights. The view model's DatesLoaded state builds the pager and applies the
 * launch arguments. Its DateSelected state notifies the listener and closes the dialog.
 */
package app.epg3

import analytics.browse.AnalyticsTracker
import app.channel3.getAllChildViews
import app.config2.GvpConfigFacade
import app.dialog.BindingDialogFragment
import app.epg.dayselector.DayViewPagerAdapter
import app.format.formatWithArgs
import app.format.twoDigits
import app.listeners.TimestampListener
import app.resources.getStringWithParams
import app.ui.binding.TimePickerBinding
import app.util.DeviceUtils
import com.melvero.mca.go.R
import util.log.PayTvLog
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Calendar
import java.util.Date

class DateTimePickerDialog : BindingDialogFragment<TimePickerBinding>() {

    companion object {
        /**
         * These colours live in the companion, so all dialog instances share them; they stay 0
         * until setupViews resolves them from a context.
         */
        private var selectedColor = 0
        private var unselectedColor = 0
        private var pickerTextColor = 0

        /**
         * Stores every launch value in the arguments bundle under the keys that onCreate, the
         * viewModel factory and applyArguments read back.
         */
        fun newInstance(
            timestamp: Long,
            live: Boolean,
            primetime: Boolean,
            maxProgramTime: Long
        ): DateTimePickerDialog {
            val dialog = DateTimePickerDialog()
            val args = Bundle()
            PayTvLog.instance.d(
                "newInstance() -> listener: timestamp: ${Date(timestamp)}," +
                        "live: $live," + "primetime: $primetime"
            )
            args.putLong("timestamp", timestamp)
            args.putLong("maxProgramTime", maxProgramTime)
            args.putBoolean("live", live)
            args.putBoolean("primetime", primetime)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Nothing here requires a listener; if none is set, confirming still dismisses the dialog
     * without reporting the timestamp.
     */
    private var dateSelectedListener: TimestampListener? = null

    /**
     * The factory runs on first access to viewModel, so maxProgramTime is read from the arguments
     * then; with no arguments the parameter is null.
     */
    private val viewModel: DateDialogViewModel by viewModel {
        val maxProgramTime = arguments?.getLong("maxProgramTime")
        parametersOf(maxProgramTime)
    }

    /**
     * The single source of the selected instant: the pager, the time picker and all three buttons
     * write into it, and confirming reads it.
     */
    private val calendar = Calendar.getInstance()
    private var live = false
    private var primeTime = false

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    private var timeChangedListener: TimePicker.OnTimeChangedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing timestamp argument falls back to 0, so the calendar starts at the epoch
            // and updateSelection later snaps it to the current time.
            calendar.timeInMillis = it.getLong("timestamp", 0L)
        }
        PayTvLog.instance.d("MVVM onCreate() -> Calendar initialized with timestamp: ${calendar.timeInMillis} -> ${Date(calendar.timeInMillis)}")
    }

    fun setDateSelectedListener(listener: TimestampListener) {
        dateSelectedListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        configureWindow()
        val binding = TimePickerBinding.inflate(inflater, container, false)
        // configureWindow runs before inflation and only acts if the dialog object already exists
        // at this point.
        return onCreateViewBinding(binding)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // DatesLoaded needs the pager and listeners that setupViews and setupTimePicker create,
        // and it reads timeChangedListener when it applies the arguments.
        viewModel.state.observe(viewLifecycleOwner, ::handleUIState)
        setupViews()
    }

    private fun setupViews() {
        context?.let {
            selectedColor = ContextCompat.getColor(
                it,
                R.color.dialog_favourite_button_grey
            )
            pickerTextColor = ContextCompat.getColor(
                it,
                R.color.picker_text_color
            )
            unselectedColor =
                ContextCompat.getColor(it, R.color.transparent)
        }

        // setupTimePicker must run before any DatesLoaded handling, because applyArguments and
        // updateSelection attach the timeChangedListener it assigns.
        setupNowButton()
        setupPrimeTimeButton()
        setupTimePicker()
        setupCalendarButton()
    }

    private fun configureWindow() {
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setStyle(STYLE_NO_FRAME, android.R.style.Theme)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    private fun handleUIState(state: DateDialogUiState) {
        when (state) {
            is DateDialogUiState.DatesLoaded -> showDates(state.datelist)

            is DateDialogUiState.DateSelected -> {
                // Reports the flags as updateSelection last left them, so a past time picked by
                // hand is reported as live.
                dateSelectedListener?.onTimestamp(state.dateSelected, live, primeTime)
                dismiss()
            }
        }
    }

    private fun showDates(datelist: List<Date?>) {
        // The pager's item size depends on this width, so the container and the pager are sized
        // together from one value.
        val dialogWidth = computeDialogWidth()
        val binding = this.binding

        binding.pickerContainer.layoutParams.width = dialogWidth
        val adapter = DayViewPagerAdapter(
            width = dialogWidth,
            itemsVisible = 3,
            viewPager = binding.dayPickerDateViewpager,
            days = datelist
        )

        binding.dayPickerDateViewpager.adapter = adapter
        val itemWidth = adapter.itemWidth
        binding.dayPickerDateViewpager.layoutParams.height = itemWidth
        // The divider is a square at 80% of a day item, e.g. an item width of 300 px gives a 240
        // px divider.
        val dividerSide = (itemWidth * 0.8).toInt()
        binding.divider.layoutParams.width = dividerSide
        binding.divider.layoutParams.height = dividerSide

        // The page listener is only created here, not attached; applyArguments or updateSelection
        // attach it after the first scroll, so the initial positioning does not overwrite the
        // calendar date.
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit

            override fun onPageSelected(position: Int) {
                val newDate = adapter.getDayAt(position)
                newDate?.let {
                    val currentCal = Calendar.getInstance()
                    currentCal.time = newDate
                    val day = currentCal.get(Calendar.DATE)
                    val month = currentCal.get(Calendar.MONTH)
                    val year = currentCal.get(Calendar.YEAR)

                    PayTvLog.instance.d(
                        "setListeners() -> onDateChanged() " +
                                "position: $position"
                    )
                    // Only the day, month and year are copied from the page's date, so the hour
                    // and minute already chosen on the time picker are kept.
                    calendar.set(Calendar.DATE, day)
                    calendar.set(Calendar.MONTH, month)
                    calendar.set(Calendar.YEAR, year)
                    updateSelection(false, false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        }

        applyArguments()
    }

    private fun applyArguments() {
        // These locals shadow the fields, so the launch flags reach the fields only through
        // updateSelection.
        var live = false
        var primeTime = false

        arguments?.let {
            live = it.getBoolean("live", false)
            primeTime = it.getBoolean("primetime", false)
        }

        // When either flag is set, updateSelection always ends with live or prime time active, so
        // its else branch syncs the picker and pager and attaches both listeners. The else below
        // does the same work by hand for a plain timestamp.
        if (live || primeTime) {
            updateSelection(live, primeTime)
        } else {
            binding.dateTimepicker.setOnTimeChangedListener(timeChangedListener)
            updateTimeFromCalendar()
            pageChangeListener?.let {
                binding.dayPickerDateViewpager.addOnPageChangeListener(it)
            }
            scrollToSelectedDate()
        }
    }

    private fun computeDialogWidth(): Int {
        val activity = context
        val displayWidth = DeviceUtils.getScreenWidth(activity)
        // Example: a 1080 px phone screen gives a 972 px dialog; a 2000 px tablet gives 1000 px.
        val screenWidth = if (DeviceUtils.isTablet()) {
            (displayWidth * 0.5).toInt()
        } else {
            // Only the phone path changes the header: it hides the end text, swaps the start text
            // and makes it 4 px larger than the small font dimension.
            binding.endText.visibility = View.GONE
            binding.startText.text = getStringWithParams(R.string.select_time)
            val textSize = resources.getDimensionPixelSize(R.dimen.general_small_font_size)
            binding.startText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, (textSize + 4).toFloat()
            )
            (displayWidth * 0.9).toInt()
        }
        return screenWidth
    }

    private fun setupTimePicker() {
        binding.dateTimepicker.apply {
            setIs24HourView(true)
            // Blocking descendant focus keeps the spinners' text fields from taking keyboard
            // focus.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            resizeTimeSpinners(this)
        }

        // The minute spinner counts in 5-minute steps
        timeChangedListener =
            TimePicker.OnTimeChangedListener { timePicker, hourOfDay, minute ->
                PayTvLog.instance.d("setListeners() -> onTimeChanged() hour: ${timePicker.hour.twoDigits()}, minute: ${(timePicker.minute * 5).twoDigits()}")
                // Example: minute index 7 on the spinner becomes 35 minutes here, and seconds are
                // zeroed so the timestamp lands on the five-minute mark.
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                calendar.set(Calendar.MINUTE, timePicker.minute * 5)
                calendar.set(Calendar.SECOND, 0)
                updateSelection(false, false)
            }

        tintNumberPickers(binding.dateTimepicker)
        setMinuteValues(binding.dateTimepicker)
    }

    /**
     * Reads TimePicker's private spinner fields by reflection; if a field is missing or the layout
     * params differ, the layout is left unchanged and the error is logged, or nothing is logged
     * when the exception has no message.
     */
    private fun resizeTimeSpinners(timePicker: TimePicker) {
        try {
            val hourSpinnerField = TimePicker::class.java.getDeclaredField("mHourSpinner").apply {
                isAccessible = true
            }
            val hourSpinner = hourSpinnerField.get(timePicker) as View
            (hourSpinner.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                topMargin = 0
                bottomMargin = 0
            }

            val minuteSpinnerField = TimePicker::class.java.getDeclaredField("mMinuteSpinner").apply {
                isAccessible = true
            }
            val minuteSpinner = minuteSpinnerField.get(timePicker) as View
            (minuteSpinner.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                topMargin = 0
                bottomMargin = 0
            }
        } catch (e: Exception) {
            e.message?.let {
                PayTvLog.instance.e(e, it)
            }
        }
    }

    @SuppressLint("PrivateApi")
    private fun tintNumberPickers(timePicker: TimePicker) {
        try {
            (timePicker.getAllChildViews()[3] as NumberPicker).setNumberPickerColor(pickerTextColor)
            (timePicker.getAllChildViews()[8] as NumberPicker).setNumberPickerColor(pickerTextColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tints the first EditText child that succeeds, both through the private mInputText field and
     * directly, then stops. If reflection fails for one child, the next EditText child is tried.
     */
    private fun NumberPicker.setNumberPickerColor(color: Int) {
        for (i in 0 until childCount) {
            if (getChildAt(i) is EditText) {
                try {
                    val selectorWheelPaintField = this.javaClass.getDeclaredField("mInputText")
                    selectorWheelPaintField.isAccessible = true
                    (selectorWheelPaintField[this] as EditText).setTextColor(color)
                    (getChildAt(i) as EditText).setTextColor(color)
                    invalidate()
                    return
                } catch (e: NoSuchFieldException) {
                    PayTvLog.instance.d(e.toString())
                } catch (e: IllegalAccessException) {
                    PayTvLog.instance.d(e.toString())
                } catch (e: IllegalArgumentException) {
                    PayTvLog.instance.d(e.toString())
                } catch (e: Exception) {
                    PayTvLog.instance.d(e.toString())
                }
            }
        }
    }

    private fun setupCalendarButton() {
        // Confirming does not notify the listener or dismiss directly; that happens when the view
        // model emits DateSelected and handleUIState handles it.
        binding.firstButton.setOnClickListener { v: View? ->
            val timestamp = calendar.timeInMillis
            PayTvLog.instance.d("GET DATE: ${Date(timestamp)}")
            AnalyticsTracker.sendTimestampEvent(
                timestamp.toString(),
                AnalyticsEventType.BROWSE_EPG_TIMESTAMP
            )
            viewModel.selectDate(timestamp)
        }
    }

    private fun setupNowButton() {
        binding.secondButton.setOnClickListener { v: View? ->
            AnalyticsTracker.sendSimpleEvent(AnalyticsEventType.BROWSE_EPG_TIME_NOW)
            // Now uses the configured clock rather than the device clock; updateSelection(true,
            // false) marks live without the past-time check.
            calendar.timeInMillis = GvpConfigFacade.currentTimeMillis()
            updateSelection(true, false)
        }
    }

    private fun setupPrimeTimeButton() {
        binding.thirdButton.setOnClickListener {
            AnalyticsTracker.sendTimestampEvent(
                calendar.timeInMillis.toString(),
                AnalyticsEventType.BROWSE_EPG_PRIME_TIME
            )

            // Example: if the hour string is "21" but the minute string cannot be parsed, the
            // catch resets the hour to 22 and the minute stays 0, giving 22:00.
            var hourPrimetimeStart: Int
            var minPrimetimeStart = 0
            try {
                hourPrimetimeStart = getStringWithParams(R.string.hour_primetime_start).toInt()
                minPrimetimeStart = getStringWithParams(R.string.mins_primetime_start).toInt()
            } catch (e: NumberFormatException) {
                hourPrimetimeStart = 22
            }
            // Prime time is always set on the current day of the configured clock; a day chosen
            // earlier in the pager is discarded.
            calendar.timeInMillis = GvpConfigFacade.currentTimeMillis()
            calendar.set(Calendar.HOUR_OF_DAY, hourPrimetimeStart)
            calendar.set(Calendar.MINUTE, minPrimetimeStart)
            calendar.set(Calendar.SECOND, 0)
            updateSelection(false, true)
        }
    }

    private fun updateSelection(live: Boolean, primetime: Boolean) {
        // A non-live selection at or before now is replaced by now and becomes live. For example,
        // moving the pager back to yesterday at 10:00 selects the current time and highlights Now
        // instead.
        if (!live && calendar.timeInMillis <= GvpConfigFacade.currentTimeMillis()) {
            calendar.timeInMillis = GvpConfigFacade.currentTimeMillis()
            this.live = true
            primeTime = false
        } else {
            this.live = live
            primeTime = primetime
        }

        binding.run {
            setSelectedBackground(secondButton, this@DateTimePickerDialog.live)
            setSelectedBackground(thirdButton, primeTime)

            // The footer is highlighted only for a manual pick; otherwise the calendar was set by
            // code, so the picker and pager are re-synced from it.
            if (!this@DateTimePickerDialog.live && !primeTime) {
                setSelectedBackground(footer, true)
            } else {
                // The time listener is detached while the picker is filled from the calendar, so
                // the update does not route back into updateSelection as a manual change.
                binding.dateTimepicker.setOnTimeChangedListener(null)
                updateTimeFromCalendar()
                binding.dateTimepicker.setOnTimeChangedListener(timeChangedListener)
                setSelectedBackground(footer, false)
                // The page listener is removed around the scroll for the same reason:
                // onPageSelected would rewrite the calendar date and call updateSelection again.
                binding.dayPickerDateViewpager.removeOnPageChangeListener(pageChangeListener!!)
                scrollToSelectedDate()
                binding.dayPickerDateViewpager.addOnPageChangeListener(pageChangeListener!!)
            }
        }
    }

    private fun setSelectedBackground(view: View?, isSelected: Boolean) {
        if (view == null) {
            return
        }
        if (isSelected) {
            view.setBackgroundColor(selectedColor)
        } else {
            view.setBackgroundColor(unselectedColor)
        }
    }

    private fun updateTimeFromCalendar() {
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // The picker holds a five-minute index, so e.g. 10:37 shows as hour 10, index 7 (35), and
        // the stray 2 minutes remain in the calendar until the picker is changed.
        val minute = calendar.get(Calendar.MINUTE) / 5
        binding.dateTimepicker.hour = hour
        binding.dateTimepicker.minute = minute
    }

    private fun scrollToSelectedDate() {
        val adapter = binding.dayPickerDateViewpager.adapter as DayViewPagerAdapter?
        adapter?.let {
            val calendarTimestamp = calendar.timeInMillis
            val targetIndex = it.findDayIndex(calendarTimestamp)
            // The pager's current item is the found day index minus the adapter's centerOffset,
            // e.g. index 5 with an offset of 1 gives item 4.
            val adjustedIndex = targetIndex - it.centerOffset

            binding.dayPickerDateViewpager.setCurrentItem(adjustedIndex, true)
        }
    }

    // Shows the minutes as 00, 05, ..., 55
    private fun setMinuteValues(timePicker: TimePicker) {
        try {
            // Looks up the framework's minute spinner by its system id; if it is absent,
            // findViewById returns null and the resulting exception is logged.
            val id = Resources.getSystem().getIdentifier("minute", "id", "android")
            val minuteSpinner = timePicker.findViewById<NumberPicker>(id)
            minuteSpinner.minValue = 0
            // The range 0 to 11 gives 12 positions, matching the 12 labels built below from 0
            // until 60 in steps of 5.
            minuteSpinner.maxValue = 11
            val displayedValues = mutableListOf<String>()
            for (i in 0 until 60 step 5) {
                displayedValues.add(formatWithArgs("%02d", i))
            }
            minuteSpinner.displayedValues = displayedValues.toTypedArray()
        } catch (e: Exception) {
            PayTvLog.instance.e(e, e.localizedMessage)
            e.printStackTrace()
        }
    }
}
