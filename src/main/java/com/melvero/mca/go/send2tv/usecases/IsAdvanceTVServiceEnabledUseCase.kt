/*
 * Reports whether an advance TV service is enabled for a channel and an optional schedule, either
 * as a suspend result or through a callback.
 */
package com.melvero.mca.go.send2tv.usecases

import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule

interface IsAdvanceTVServiceEnabledUseCase {
    suspend operator fun invoke(liveChannel: LiveChannel, liveSchedule: LiveSchedule?): Boolean
    fun invoke(liveChannel: LiveChannel, liveSchedule: LiveSchedule?, isEnabled: (Boolean) -> Unit)
}
