package com.melvero.mca.go.common.network

import android.content.Context
import android.net.ConnectivityManager
import app.catalog5.isNetworkAvailable
import app.network.ConnectionType
import services.ServiceLocator

/** The device's connection as the system reports it. */
object NetworkUtils {

    /** An active Wi-Fi, cellular or Ethernet network (the project's own check, app.catalog5). */
    @JvmStatic
    fun isConnected(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.isNetworkAvailable() ?: false

    /** Wi-Fi, cellular or none, as the project's connection monitor (ConnectionStateMonitor) reports it. */
    @JvmStatic
    fun getConnectionType(context: Context): ConnectionType = ServiceLocator.connectivity().getConnectionType()
}
