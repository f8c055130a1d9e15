package app.epg.filter

import genre.Genre

/**
 * Tab filter of programs in the EPG.
 */
interface EpgFilterUi {

    val filterController: Genre

    /**
     * Gets the status of the tab filter
     * @return true if the tab filter status is show
     */
    fun isFilterShown(): Boolean

    /**
     * Show the tab filter
     */
    fun showFilter()

    /**
     * Hide the tab filter
     */
    fun hideFilter()

    /**
     * Gets the status of the tab filter view
     * @return true if the tab filter status is collected
     */
    fun isFilterCollected(): Boolean

    /**
     * Register before showFilter so the listener receives its events.
     */
    fun setListener(listener: EpgFilterListener)

    fun release()

    /**
     * Hides the foot bar and closes the filter card if it is open
     * @return true if the filter card was open
     */
    fun hideFootBar(): Boolean

    fun showFab()

    fun showFootBar()

    fun resume()

    fun show()

    fun onPause()

    fun onResume()
}
