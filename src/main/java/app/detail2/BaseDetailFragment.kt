/*
 * Base for detail screens that derives layout sizes from the display state and maps lifecycle and
 * visibility changes onto three hooks. Sizes are computed in onViewCreated from the current
 * uiState, and again on each onStateChanged call, which then calls onEnterScreen. onPause and
 * onResume call onLeaveScreen and onResumeScreen. Hide and show changes call the same hooks,
 * except for the first one.
 */
package app.detail2

import android.os.Bundle
import android.view.View
import app.cards.CardBuilder
import app.config2.GvpConfigFacade
import com.melvero.mca.go.R
import ui.display.DisplayState
import ui.display.isTablet
import app.ui.grid.BaseBindingFragment
import app.util.DeviceUtils
import org.koin.android.ext.android.inject
import kotlin.math.min

/**
 * Base class for detail screens using the view binding [T].
 */
abstract class BaseDetailFragment<T : androidx.viewbinding.ViewBinding> : BaseBindingFragment<T>() {

    @JvmField
    protected var screenSize = 0
    @JvmField
    protected var marginStart = 0
    @JvmField
    protected var posterHeight = 0
    @JvmField
    protected var horizontalPadding = 0
    @JvmField
    protected var verticalPadding = 0
    @JvmField
    protected var paddingTop = 0
    protected var isScreenHidden = false
        private set
    /**
     * Stays true until the first onHiddenChanged call, which is swallowed without reaching super
     * or either hook.
     */
    private var ignoreFirstHidden = true

    private fun getScreenSize(displayState: DisplayState): Int =
        min(displayState.width, displayState.height)

    /**
     * Sizes are recomputed before onEnterScreen so that subclasses see the new values.
     */
    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        initProperties(state)
        onEnterScreen()
    }

    protected open fun initProperties(state: DisplayState) {
        isFirstLaunch = state.isTablet()

        screenSize = this.getScreenSize(state)
        // Poster height divides the smaller screen side by 1.78 and truncates, so a side of 1080
        // gives 606.
        posterHeight = (screenSize.div(1.78)).toInt()

        // Horizontal and vertical padding are both half the edge guideline dimension.
        horizontalPadding =
            getResources().getDimensionPixelSize(R.dimen.margin_edge_guideline).div(2)
        paddingTop = cardBuilder.getWideWidth()
        // The start margin uses a factor of 0.19 of the smallest width when isFirstLaunch holds
        // (tablet), otherwise 0.37.
        marginStart = when (isFirstLaunch) {
            true -> DeviceUtils.percentageOf(state.smallestWidth, 0.19)
            else -> DeviceUtils.percentageOf(state.smallestWidth, 0.37)
        }
        verticalPadding =
            getResources().getDimensionPixelSize(R.dimen.margin_edge_guideline).div(2)
    }

    /**
     * Called after the display properties have been recalculated.
     */
    protected abstract fun onEnterScreen()
    /**
     * Called when the screen is resumed or shown again.
     */
    protected abstract fun onResumeScreen()
    /**
     * Called when the screen is paused or hidden.
     */
    protected abstract fun onLeaveScreen()

    override fun onHiddenChanged(hidden: Boolean) {
        // isScreenHidden is updated even for the ignored first change.
        isScreenHidden = hidden
        if (ignoreFirstHidden) {
            // the first hidden change is ignored
            ignoreFirstHidden = false

            return
        }

        super.onHiddenChanged(hidden)
        if (hidden) {
            onLeaveScreen()
        } else {
            onResumeScreen()
        }
    }

    /**
     * The leave hook runs before super.onPause, while the fragment is still resumed.
     */
    override fun onPause() {
        onLeaveScreen()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The resume hook runs only after super.onResume has completed.
        onResumeScreen()
    }

    /**
     * True only when GvpConfigFacade reports social sharing enabled and the passed flag is also
     * true.
     */
    fun canShareSocially(isSocialShare: Boolean): Boolean =
        GvpConfigFacade.isSocialShareEnabled() && isSocialShare

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Computes sizes from the current uiState once the view exists, and onStateChanged
        // recomputes them later.
        initProperties(state = uiState)
    }

    private val cardBuilder: CardBuilder by inject()

    /**
     * Exposes the injected CardBuilder to subclasses.
     */
    protected fun getViewModel(): CardBuilder = cardBuilder

    companion object
}
