/*
 * Sets a dialog builder's message from a string resource, resolved with getStringWithParams and
 * then passed through unescapeNewlines.
 */
package app.channel3

import android.app.AlertDialog
import androidx.annotation.StringRes
import app.resources.getStringWithParams
import app.security.unescapeNewlines

fun AlertDialog.Builder.setMessageRes(@StringRes stringRes: Int) {
    setMessage(getStringWithParams(stringRes).unescapeNewlines())
}
