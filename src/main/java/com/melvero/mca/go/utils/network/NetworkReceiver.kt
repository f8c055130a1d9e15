/*
 * Turns each connectivity broadcast into a NetworkState (Connected with the connection type, or
 * Disconnected) and posts it to LiveData that observers read through the read-only networkState.
 */
package com.melvero.mca.go.utils.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melvero.mca.go.common.network.NetworkUtils
import android.util.Log

class NetworkReceiver: BroadcastReceiver() {

    private val tag = javaClass.simpleName

    private val mutableNetworkState: MutableLiveData<NetworkState> = MutableLiveData()

    val networkState: LiveData<NetworkState> = mutableNetworkState

    override fun onReceive(context: Context, intent: Intent) {
        val connected = NetworkUtils.isConnected(context)

        Log.d(tag, "[onReceive] $connected")

        if (connected) {
            // postValue delivers on the main thread later, so quick successive posts may reach
            // observers as only the latest value.
            mutableNetworkState.postValue(NetworkState.Connected(NetworkUtils.getConnectionType(context)))
        } else {
            mutableNetworkState.postValue(NetworkState.Disconnected)
        }
    }
}
