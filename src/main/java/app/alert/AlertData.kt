/*
 * Holds an alert's kind and optional dialog, defaulting to UNKNOWN and null.
 */
package app.alert

import android.app.AlertDialog

data class AlertData(
        val alertType: AlertType = AlertType.UNKNOWN,
        val alertDialog: AlertDialog? = null
)
