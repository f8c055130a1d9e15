/*
 * Keeps a DisplayState in a DisplayStateStore up to date from window size, folds, orientation and
 * picture-in-picture mode. Each method reads the current state, copies it with changed fields and
 * writes it back with setState, so deviceType is never changed here. updateDisplayState takes a
 * full measurement. onConfigurationChanged only reorders the stored width and height, so it relies
 * on an earlier updateDisplayState for real sizes.
 */
package ui.display

import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.flow.StateFlow
import android.content.res.Configuration
import android.view.WindowManager
import app.channel3.isSmallestWidthTablet
import app.device.FormFactor
import display.state.DisplayStateStore
import util.log.PayTvLog

class DisplayStateManager(private val localDataSource: DisplayStateStore) : DisplayStateSource {

    override val displayState: StateFlow<DisplayState> get() = localDataSource.state

    override suspend fun updateDisplayState(windowManager: WindowManager, windowLayoutInfo: WindowLayoutInfo, configuration: Configuration) {
        val current = displayState.value
        val (width, height) = windowManager.getWindowSize()
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val foldingFeature = findFoldingFeature(windowLayoutInfo)
        val isLargeScreen = configuration.isSmallestWidthTablet()

        // Example for a foldable: a 1800x2200 window with a fold on a large screen gives 1800/2 =
        // 900; a stored 600 then wins, so once set, the foldable smallest width can only shrink.
        val smallestWidth = when (current.deviceType) {
            FormFactor.PHONE -> minOf(width, height)
            FormFactor.FOLDABLE -> {
                // Halve the size when unfolded on a large screen; a stored smaller positive width wins
                val noFolding = minOf(width, height) / if (foldingFeature == null || !isLargeScreen) 1 else 2
                val storedWidth = current.smallestWidth
                if (storedWidth > 0 && storedWidth < noFolding) storedWidth else noFolding
            }
            FormFactor.TABLET -> minOf(width, height)
        }
        val newDisplayState = current.copy(smallestWidth = smallestWidth, width = width, height = height, foldingFeature = foldingFeature, isPortrait = isPortrait, isLargeScreen = isLargeScreen)
        PayTvLog.i("", *arrayOf<Any>(newDisplayState))
        localDataSource.setState(newDisplayState)
    }

    /**
     * No re-measuring: with a stored 2000x1000 and portrait orientation, width becomes 1000 and
     * height 2000.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val current = displayState.value
        val width = current.width
        val height = current.height
        val newDisplayState = current.copy(
            width = if (isPortrait) minOf(width, height) else maxOf(width, height),
            height = if (isPortrait) maxOf(width, height) else minOf(width, height),
            isPortrait = isPortrait
        )
        PayTvLog.i("", *arrayOf<Any>(newDisplayState))
        localDataSource.setState(newDisplayState)
    }

    /**
     * Changes only pipMode, leaving all sizes as stored.
     */
    override suspend fun setPipMode(pipMode: Boolean) {
        val newDisplayState = displayState.value.copy(pipMode = pipMode)
        PayTvLog.i("", *arrayOf(newDisplayState))
        localDataSource.setState(newDisplayState)
    }

    /**
     * Only the first folding feature is kept; returns null when there is none.
     */
    private fun findFoldingFeature(windowLayoutInfo: WindowLayoutInfo): FoldingFeature? =
        windowLayoutInfo.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
}
