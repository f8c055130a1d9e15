package com.melvero.mca.go.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvero.mca.go.common.network.NetworkUtils

/**
 * Network callback (LOLLIPOP and above) that publishes the connection state of the networks it is
 * registered for.
 */
class ConnectivityCallback(private val context: Context) : ConnectivityManager.NetworkCallback() {

    private val mutableNetworkState: MutableLiveData<NetworkState> = MutableLiveData()

    val networkState: LiveData<NetworkState> = mutableNetworkState

    override fun onAvailable(network: Network) {
        // Called on the connectivity thread, so the value is posted.
        mutableNetworkState.postValue(NetworkState.Connected(NetworkUtils.getConnectionType(context)))
    }

    override fun onLost(network: Network) {
        mutableNetworkState.postValue(NetworkState.Disconnected)
    }
}
