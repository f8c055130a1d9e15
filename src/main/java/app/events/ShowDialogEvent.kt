package app.events

import android.content.DialogInterface

/**
 * Asks the current screen for an alert built from string resources.
 */
data class ShowDialogEvent @JvmOverloads constructor(
    val titleResource: Int,
    val messageResource: Int,
    val positiveResource: Int,
    val showNegativeButton: Boolean = false,
    val listener: DialogInterface.OnClickListener? = null,
    val cancelListener: DialogInterface.OnCancelListener? = null
)
