/*
 * Supplies recordings-quota notification settings from two config sources: the risk-notification
 * cap comes from the Android key values' default settings, and the enable gate from the global
 * config's device feature toggles.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.recordingsQuotaNotificationsEnabled

/** Recordings-quota notifications settings. */
interface RecordingsSettings {
    fun getRecordingsQuotaRiskNotificationsMaxNum(): Int

    /** Gate for the recording-quota notifications, read from the device feature toggles. */
    fun isRecordingsQuotaNotificationsEnabled(): Boolean

    object RecordingsSettingsHelper {
        /**
         * Falls back to 5 when the key values, the default settings or the field itself is null.
         */
        fun getRecordingsQuotaRiskNotificationsMaxNum(self: RecordingsSettings): Int =
            GvpConfigFacade.androidKeyValues?.defaultSettings?.recordingsQuotaRiskNotificationsMaxNum ?: 5

        fun isRecordingsQuotaNotificationsEnabled(self: RecordingsSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.recordingsQuotaNotificationsEnabled() }
                ?: false
    }
}
