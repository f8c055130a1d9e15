/*
 * Reports a chosen program start time and scroll-state changes to a listener.
 */
package app.live2

interface ScrollProgressCallback {
    fun onProgramTimeSelected(selectedProgramStartTime: Long)
    fun onScrollStateChanged(scrollState: Int)
}
