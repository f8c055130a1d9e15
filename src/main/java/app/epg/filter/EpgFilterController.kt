package app.epg.filter

import android.widget.LinearLayout
import app.epg4.BroadcastTiming
import com.melvero.mca.gvpclient.model.app.EPGType

/**
 * Controller to add and manage a filter programs in EPG.
 *
 * ## Use case
 * Presenter: EpgFilterPresenter
 *
 */
interface EpgFilterController {
    /**
     * Handles the activity's `onPause` lifecycle.
     */
    fun onPause()

    /**
     * Handles the activity's `onResume` lifecycle.
     */
    fun onResume()

    /**
     * Attaches the filter view into [wrapperEpgFilter] to manage the filter of programs in the EPG.
     *
     * It ensures the filter is properly configured with the necessary callbacks.
     *
     * @param wrapperEpgFilter The container where the filter view will be added.
     * @param isTablet Determines if the view is displayed on a tablet.
     * @param epgType The current type of EPG.
     * @param getEpgGridState Callback to retrieve the current EPG grid state.
     * @param getSelectedTimestamp Callback to obtain the selected timestamp.
     * @param onSelectedTimestamp Callback to update the selected timestamp.
     * @param onSwapEPGType Callback to swap the EPG type.
     * @param onUpdateEpgGridState Callback to update the EPG grid state when it changes.
     * @param maxProgramTime Callback to obtain the maximum program timestamp.
     */
    fun attachFilter(
        wrapperEpgFilter: LinearLayout,
        isTablet: Boolean,
        epgType: EPGType,
        getEpgGridState: () -> BroadcastTiming,
        getSelectedTimestamp: () -> Long,
        onSelectedTimestamp: (Long) -> Unit,
        onSwapEPGType: () -> Unit,
        onUpdateEpgGridState: (epgGridState: BroadcastTiming) -> Unit,
        maxProgramTime: () -> Long,
    )
}
