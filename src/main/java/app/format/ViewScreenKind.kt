package app.format

import android.view.View
import app.util.DeviceUtils

/** The view is shown on a phone-sized screen (not a tablet). */
fun View.isMobile(): Boolean = !DeviceUtils.isTablet()
