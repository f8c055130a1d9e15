/*
 * Stores analytics events in a Room database through its DAO. Adding an event inserts it and then
 * counts the stored events within one transaction. setLastItemTimestamp deletes events before the
 * given timestamp. getEvents maps the stored records back into events.
 */
package app.data2

import app.data.AnalyticsStore
import app.mapper.toAnalyticsEvents
import app.mapper.toAnalyticsRecord
import app.storage.AnalyticsEventDao
import com.melvero.mca.gvpclient.db.room.AnalyticsRoomDatabase
import com.melvero.mca.gvpclient.model.param.AnalyticsEvent
import java.util.concurrent.Callable
import org.koin.core.component.KoinComponent

class RoomAnalyticsEventDataSourceImpl(private val analyticsDatabase: AnalyticsRoomDatabase) : AnalyticsStore, KoinComponent {
    private val dao: AnalyticsEventDao = analyticsDatabase.analyticsDao()

    override fun addEvent(event: AnalyticsEvent): Int {
        // Insert and count in one transaction so the returned count includes the new event
        return analyticsDatabase.runInTransaction(Callable { insertEventInTransaction(event) })
    }

    override fun setLastItemTimestamp(lastItemTimestamp: Long) {
        dao.deleteEventsBefore(lastItemTimestamp)
    }

    /**
     * Call only from inside runInTransaction, so the count stays atomic with the insert.
     */
    private fun insertEventInTransaction(event: AnalyticsEvent): Int {
        dao.insertEvent(event.toAnalyticsRecord())
        return getEventCount()
    }

    /**
     * Reads every stored record and maps the whole list back to AnalyticsEvent objects.
     */
    override suspend fun getEvents(): List<AnalyticsEvent> {
        val records = dao.getEvents()

        return records.toAnalyticsEvents()
    }

    override fun getEventCount(): Int {
        return dao.getEventCount()
    }
}
