package cover

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.interfaces.Item

/**
 * Data-class equality compares the schedule and logo, not only the id.
 */
data class LiveCoverItem(val model: LiveSchedule, val logo: LiveChannel?): Item {

    /**
     * Taken from the schedule; assigned values are ignored.
     */
    override var id: Long
        get() = model.id
        set(value) {}

}
