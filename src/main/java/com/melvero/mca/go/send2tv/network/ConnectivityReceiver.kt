/*
 * Registers itself for connectivity change broadcasts as soon as it is constructed. On each
 * broadcast it checks whether the Wi-Fi network is connected and stores the result in isConnected.
 * It also emits that result to a BehaviorSubject exposed as connectivityObservable, so new
 * subscribers receive the latest state immediately.
 */
package com.melvero.mca.go.send2tv.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.koin.core.component.KoinComponent

class ConnectivityReceiver : BroadcastReceiver(), KoinComponent {

    /**
     * Stays false until the first broadcast arrives.
     */
    var isConnected : Boolean = false

    private val subjectObservable : BehaviorSubject<Boolean> = BehaviorSubject.create()
    val connectivityObservable : Observable<Boolean> = subjectObservable

    init {
        // Registration uses the Context from Koin's root scope, so that Context must be defined
        // before this receiver is constructed.
        getKoin().scopeRegistry.rootScope
            .get<Context>()
            .registerReceiver(this, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null) {
            isConnected = isConnected(context)
            subjectObservable.onNext(isConnected(context))
        }
    }

    private fun isConnected(context: Context) : Boolean{
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the Wi-Fi network is queried, so a device connected solely over mobile data reports
        // false.
        val activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return activeNetwork?.isConnected == true
    }
}
