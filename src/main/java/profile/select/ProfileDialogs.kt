/*
 * Extension helpers for the profile screens. They show a profile-change confirm dialog on an
 * Activity, map a ProfileErrorCode to a string resource, and attach a scroll listener that fades a
 * selector header's border as a list scrolls. The helpers share no state.
 */
package profile.select

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertHelper
import app.profiles2.ProfileErrorCode
import com.melvero.mca.go.profile.views.ProfileSelectorHeader
import com.melvero.mca.go.R

/**
 * Only the confirm button runs onClickConfirm; the other listener passed does nothing.
 */
fun Activity.showConfirmDialog(onClickConfirm: () -> Unit) {
    AlertHelper.showCustomDialog(
        this,
        R.string.profile_change_confirm_title,
        app.resources.getString(R.string.profile_change_confirm_message),
        R.string.profile_change_confirm_button,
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
 * Every code other than these two falls back to the generic error string.
 */
fun ProfileErrorCode.getMessageRes() = when (this) {
    ProfileErrorCode.MAX_PROFILES_REACHED -> R.string.profile_error_max_profiles
    ProfileErrorCode.DUPLICATED_NAME -> R.string.profile_name_duplicated
    else -> R.string.error_generic_message
}

fun RecyclerView.attachHeaderScrollListener(selectorHeader: ProfileSelectorHeader) {
    val alphaThreshold = 200
    // The listener captures this offset, so each call keeps its own running total of dy. For
    // example, after scrolls of 30 and 70 pixels the offset is 100 and alpha is 100 / 200 = 0.5.
    // From an offset of 200 on, alpha stays at 1.
    var scrollOffset = 0

    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            scrollOffset += dy
            // The header border fades in over the first scrolled pixels
            val alpha = if (scrollOffset >= alphaThreshold) {
                1f
            } else {
                scrollOffset.toFloat() / alphaThreshold
            }
            selectorHeader.setBorderAlpha(alpha)
        }
    })
}
