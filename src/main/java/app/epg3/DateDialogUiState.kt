/*
 * Models what the date dialog displays: the loaded day list, or a confirmed timestamp.
 */
package app.epg3

import java.util.Date

sealed class DateDialogUiState {

    class DatesLoaded(val datelist: List<Date?>) : DateDialogUiState()

    class DateSelected(val dateSelected:Long) : DateDialogUiState()
}
