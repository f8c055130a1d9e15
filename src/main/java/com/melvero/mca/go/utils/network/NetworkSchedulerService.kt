package com.melvero.mca.go.utils.network

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import androidx.lifecycle.MediatorLiveData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.melvero.mca.go.modules.SchedulerModule
import com.melvero.mca.go.utils.livedata.LiveDataUtils
import com.melvero.mca.go.utils.version.BuildVersion
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NetworkSchedulerService: JobService(), KoinComponent {
    private val tag = javaClass.simpleName

    /**
     * Observers watch this shared state, which onCreate binds to whichever source this API level
     * uses.
     */
    private val networkState: MediatorLiveData<NetworkState> by inject(SchedulerModule.networkStateQualifier)
    private lateinit var connectivityManager: ConnectivityManager

    /** Receivers for different API versions. */
    private lateinit var networkCallback: ConnectivityCallback
    /**
     * Only one of these two fields is ever initialised. Each method repeats the same version
     * check, so it never touches the other one.
     */
    private lateinit var connectivityReceiver: NetworkReceiver

    override fun onCreate() {

        super.onCreate()

        /** Setting the network callback (LOLLIPOP and above) or the network receiver,
         * and binding the parent livedata*/
        if(BuildVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            networkCallback = ConnectivityCallback(this)
            LiveDataUtils.bind(networkState, networkCallback.networkState)
        } else {
            connectivityReceiver = NetworkReceiver()
            LiveDataUtils.bind(networkState, connectivityReceiver.networkState)
        }
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // If the process is killed, the service is not restarted by a plain start command.
        return Service.START_NOT_STICKY
    }

    /**
     * The method is called when the network scheduler is activated.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        // onStopJob uses this manager, so it relies on onStartJob having run first.
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        /** Network checking, only while this job is running */
        if(BuildVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            // Here we filter TRANSPORT_WIFI and TRANSPORT_CELLULAR
            val networkRequest = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .build()

            // The request needs internet capability on either WiFi or cellular; the transport
            // types are alternatives.
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        } else {
            registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        /** Returning true means the job keeps running */
        return true
    }

    /**
     * The method is called when the network scheduler is deactivated.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        // Unregistering the network callback or receiver when the job stops.
        if(BuildVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } else {
            unregisterReceiver(connectivityReceiver)
        }

        // Returning true asks the scheduler to reschedule the job.
        return true
    }
}
