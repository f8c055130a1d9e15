/*
 * Pairs a live schedule with its channel; either may be null.
 */
package app.panicmode

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

data class PanicModeInfo (
    val liveChannel: LiveChannel?,
    val liveSchedule: LiveSchedule?,
)
