package profile.select

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertHelper
import app.profiles2.ProfileErrorCode
import com.melvero.mca.go.profile.views.ProfileSelectorHeader

fun Activity.showConfirmDialog(onClickConfirm: () -> Unit) {
    AlertHelper.showCustomDialog(
        this,
        2132018494,
        app.resources.getString(2132018493),
        2132018492,
        false,
        { _, _ ->
            onClickConfirm.invoke()
        },
        false,
        { },
        false
    )
}

/**
 * MAX_PROFILES_REACHED and DUPLICATED_NAME get their own text; every other code shares one
 * fallback message.
 */
fun ProfileErrorCode.getMessageRes() = when (this) {
    ProfileErrorCode.MAX_PROFILES_REACHED -> 2132018506
    ProfileErrorCode.DUPLICATED_NAME -> 2132018513
    else -> 2132017748
}

fun RecyclerView.attachHeaderScrollListener(selectorHeader: ProfileSelectorHeader) {
    val alphaThreshold = 200
    // Captured by the listener, so each attach call keeps its own running total of dy.
    var scrollOffset = 0

    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollOffset += dy
            // The header border fades in over the first scrolled pixels
            val alpha = if (scrollOffset >= alphaThreshold) {
                1f
            } else {
                // Linear fade, e.g. 50 px scrolled gives 50 / 200 = 0.25 alpha.
                scrollOffset.toFloat() / alphaThreshold
            }
            selectorHeader.setBorderAlpha(alpha)
        }
    })
}
