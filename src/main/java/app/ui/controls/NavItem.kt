package app.ui.controls

import androidx.annotation.DrawableRes
import com.melvero.mca.go.R

/**
 * The actions a header can offer as an icon, each with its icon.
 */
enum class NavItem(@DrawableRes val icon: Int) {
    MORE(R.drawable.picto_more),
}
