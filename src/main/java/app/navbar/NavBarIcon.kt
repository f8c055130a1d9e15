package app.navbar

import androidx.annotation.DrawableRes

/** Class presenting NavBarIcon */
data class NavBarIcon(
    val onClick: () -> Unit,
    @DrawableRes val icon: Int,
    val enabled: Boolean = true,
)
