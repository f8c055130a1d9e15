/*
 * Dialogs for sending to TV and for its errors; several name the device, and some take a
 * positive-button action.
 */
package com.melvero.mca.go.send2tv.utils.interfaces

import android.content.DialogInterface

interface Send2TVPopups {

    fun showSend2TVDialog()

    /**
     * The listener here is nullable, unlike the lambdas of the logged-user errors.
     */
    fun showPairingError(
        deviceName: String,
        onPositiveButtonClick: DialogInterface.OnClickListener?
    )

    fun showLogoutError(deviceName: String)
    fun showGenericError();
    fun showPlayerError()
    fun showLaunchPlayerError(errorMessage: String)
    fun showConnectivityError()
    fun showDifferentUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit)
    fun showNoUserLoggedError(deviceName: String, onPositiveButtonClick: () -> Unit)

}
