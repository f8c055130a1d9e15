/*
 * Pairs a gravity, an integer fading mode and a starting visibility for two bottom layer styles;
 * the class is private to this file.
 */
package layer

import android.view.Gravity
import android.view.View

private sealed class LayerStyle(
    val gravity: Int,
    val fadingMode: Int,
    val visibility: Int
) {
    object BottomSlideStyle: LayerStyle(Gravity.BOTTOM,
        2,
        View.INVISIBLE)
    object BottomFadeStyle: LayerStyle(Gravity.BOTTOM,
        1,
        View.VISIBLE)

}
