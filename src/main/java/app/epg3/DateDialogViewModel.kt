/*
 * Builds the list of days a date dialog offers and publishes it as LiveData, then reuses the same
 * LiveData to report the day the user picks. Construction calls initDates. A maxProgramDate of -1
 * subscribes to the repository's EPG version flow, and every non-null emission rebuilds the list.
 * Any other value builds the list at once. Because the state holds either DatesLoaded or
 * DateSelected, a selection replaces the list in the state.
 */
package app.epg3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.channel3.formatTimestamp
import app.config2.GvpConfigFacade
import app.epg.startDate
import app.schedule.LiveScheduleRepository
import app.util.DeviceUtils
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import util.log.PayTvLog
import java.util.Calendar
import java.util.Date

class DateDialogViewModel(maxProgramDate: Long, private val liveScheduleRepository: LiveScheduleRepository) : BaseViewModel(Dispatchers.Main) {

    private val mutableState = MutableLiveData<DateDialogUiState>()
    val state: LiveData<DateDialogUiState> = mutableState

    // maxProgramDate is given in seconds; the list is padded with a null entry at each end
    private fun buildDateList(maxProgramDate: Long) {
        // The start date goes to toLocalMillis unscaled, so it is read as milliseconds, while
        // maxProgramDate is multiplied by 1000.
        val startTimeMillis: Long = GvpConfigFacade.startDate()
        val list: MutableList<Date?> = ArrayList()
        list.add(null)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = DeviceUtils.toLocalMillis(maxProgramDate * 1000)
        val current = Calendar.getInstance()
        current.timeInMillis = DeviceUtils.toLocalMillis(startTimeMillis)
        // Days advance from the start time while they do not pass the end time, so the time of day
        // matters. A start of day 1 at 10:00 and an end of day 3 at 09:00 yields day 1 and day 2
        // only.
        while (current.timeInMillis <= calendar.timeInMillis && current.timeInMillis <= calendar.timeInMillis) {
            val date = Date(current.timeInMillis)
            PayTvLog.instance
            date.toString()
            list.add(date)
            // Calendar.DATE adds one calendar day and rolls over month and year ends.
            current.add(Calendar.DATE, 1)
        }
        list.add(null)
        // toList hands the state a separate list rather than the mutable builder.
        mutableState.value = DateDialogUiState.DatesLoaded(datelist = list.toList())
    }

    private fun loadDateList() {
        launch {
            // collect suspends for as long as the flow stays active, and each value goes to
            // DateCollector.emit.
            liveScheduleRepository.observeEpgVersion().collect(DateCollector())
        }
    }

    private fun initDates(maxProgramDate: Long) {
        if (maxProgramDate == -1L) {
            loadDateList()
        } else {
            buildDateList(maxProgramDate)
        }
    }

    fun selectDate(timestamp: Long) {
        mutableState.value = DateDialogUiState.DateSelected(timestamp)
    }

    init {
        // This block must stay below the mutableState declaration, because property initializers
        // and init blocks run in source order and buildDateList writes to mutableState.
        initDates(maxProgramDate)
    }

    //region observers
    private inner class DateCollector : FlowCollector<Long?> {
        override suspend fun emit(value: Long?) {
            PayTvLog.instance
            if (value != null) {
                value.formatTimestamp()
            }
            // An emitted value is handled in seconds, the same as maxProgramDate.
            if (value != null) buildDateList(value)
        }
    }
}
