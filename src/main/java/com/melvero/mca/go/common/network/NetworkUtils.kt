package com.melvero.mca.go.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The device's connection as the system reports it. */
object NetworkUtils {

    /** An active network that reaches the internet. */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
