/*
 * Common contract for a layer: hide it, set an optional hide callback, and expose its root View.
 */
package layer

import android.view.View

sealed interface LayerView {
    fun hide()
    fun setOnHideCallback(callback: (() -> Unit)?)
    val view: View
}
