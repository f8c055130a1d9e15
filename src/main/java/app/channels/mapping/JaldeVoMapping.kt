/*
 * Converts JaldeVo models to JaldeVoDisplay values by copying pid and title, one at a time or
 * across a list.
 */
package app.channels.mapping

import app.jaldevo.JaldeVoDisplay
import com.melvero.mca.gvpclient.model.app.JaldeVo

fun JaldeVo.toChannelModel() = JaldeVoDisplay(
    pid = this.pid,
    title = this.title,
)

fun List<JaldeVo>.toChannelModels(): List<JaldeVoDisplay> = map { it.toChannelModel() }
