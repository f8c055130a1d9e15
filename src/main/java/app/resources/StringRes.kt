package app.resources

import androidx.annotation.StringRes

/** The text of a string resource, as the login forms read their labels. */
fun getStringRes(@StringRes resource: Int): String = getString(resource)
