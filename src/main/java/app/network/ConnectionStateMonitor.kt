/*
 * Tracks whether the active network is Wi-Fi, cellular or neither and publishes it through two
 * state flows, one for the type and one for the type plus the Wi-Fi SSID. The init block hands
 * three handlers to the callback wrapper, which builds the platform callback that startMonitoring
 * later registers, so construction must come before registration. Every handler re-reads the
 * active network instead of trusting the network it was told about, and all updates pass through
 * applyConnectionType and applyConnectionData, which publish only on change. Losses are rechecked
 * two seconds later on ioScope, and getConnectionType can also resolve and publish state on
 * demand.
 */
package app.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.KoinComponent
import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import app.log.CommonLogger
import java.net.NetworkInterface
import java.util.Collections

/**
 * Monitor the network state (Wi-Fi vs mobile vs disconnected).
 */
class ConnectionStateMonitor(
    private val connectivityManager: ConnectivityManager,
    private val connectivityManagerNetworkCallbackWrapper: NetworkCallbackWrapper,
    private val wifiManager: WifiManager,
    private val hasLocationPermission: () -> Boolean,
    private val ioScope: CoroutineScope
) : KoinComponent {


    /**
     * Last applied type; null until the first apply, which getConnectionType treats like
     * NO_CONNECTED_TYPE and resolves on demand.
     */
    private var connectionType: ConnectionType? = null

    // Reactive flow to know that connected to wifi or cellular.
    private val connectionTypeState = MutableStateFlow(ConnectionType.NO_CONNECTED_TYPE)
    val connectionTypeFlow = connectionTypeState.asStateFlow()
    /**
     * Last published data, compared by data-class equality in applyConnectionData, so an identical
     * type and SSID is not published again.
     */
    private var connectionData: ConnectionData? = null

    private val connectionDataState =
        MutableStateFlow<ConnectionData>(ConnectionData(ConnectionType.NO_CONNECTED_TYPE))
    val connectionDataFlow = connectionDataState.asStateFlow()


    companion object {
        private const val TAG = "ConnectionStateMonitor"
    }

    /**
     * Runs after the fields above are initialised; it only has the wrapper build the callback,
     * which delivers nothing until startMonitoring registers it.
     */
    init {
        connectivityManagerNetworkCallbackWrapper.register(
            onAvailable = { network -> handleNetworkAvailable(network) },
            onLost = { network -> handleNetworkLost(network) },
            onCapabilitiesChanged = { network, networkCapabilities ->
                handleCapabilitiesChanged(
                    network,
                    networkCapabilities
                )
            }
        )
    }

    /**
     * The network that became available only feeds the log; the type applied is that of the active
     * network. Example: cellular comes up while Wi-Fi is active, so WIFI_CONNECTED_TYPE is applied
     * and nothing changes.
     */
    private fun handleNetworkAvailable(network: Network) {
        val availableNetworkType: ConnectionType = resolveActiveConnectionType()
        //We pass in the network in order to correspond to the exact network
        val changedNetworkType: ConnectionType = resolveConnectionType(network)
        CommonLogger.instance.d(TAG) { " network:${describeActiveNetwork()} $network is available changedNetworkType:$changedNetworkType newNetworkType:${availableNetworkType}" }

        // NO_CONNECTED_TYPE is never applied here, so a new network cannot clear the state; only
        // the loss path and getConnectionType can.
        if (availableNetworkType != ConnectionType.NO_CONNECTED_TYPE) {
            applyConnectionType(availableNetworkType)

        }

    }

    /**
     * Follows the same active-network rule as handleNetworkAvailable, and is the only place that
     * fills in Wi-Fi details, using the capabilities passed with the changed network.
     */
    private fun handleCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        val activeNetwork: ConnectionType = resolveActiveConnectionType()
        val changedNetworkType = resolveConnectionType(network)
        CommonLogger.instance.d(TAG) { " network:${describeActiveNetwork()} $network changedNetworkType:$changedNetworkType newNetworkType:${activeNetwork}" }

        if (activeNetwork != ConnectionType.NO_CONNECTED_TYPE) {
            applyConnectionType(activeNetwork)
        }

        // Other types get plain ConnectionData through applyConnectionType, so SSID data is
        // published only while the active network is Wi-Fi.
        if (activeNetwork == ConnectionType.WIFI_CONNECTED_TYPE) {

            val wifiData: WifiInfo2? = buildWifiData(networkCapabilities)

            applyConnectionData(ConnectionData(activeNetwork, wifiData))
        }
    }


    /**
     * The types resolved now are only logged; the decision waits for the delayed recheck, which
     * may apply NO_CONNECTED_TYPE.
     */
    private fun handleNetworkLost(lostNetwork: Network) {
        val lostNetworkConnectionType = resolveConnectionType(lostNetwork)
        val activeConnectionType: ConnectionType = resolveActiveConnectionType()
        CommonLogger.instance.d(TAG) { "Network is lost ($lostNetwork) (current:(${describeActiveNetwork()})) lostNetworkConnectionType:$lostNetworkConnectionType activeConnectionType:${activeConnectionType}" }

        //Now we will check again after waiting for a short period
        ioScope.launch {
            // Each loss launches its own coroutine, so two losses in quick succession give two
            // delayed checks, each applying whatever is active at its own moment.
            delay(2000)
            val networkAfterDelay = resolveActiveConnectionType()

            CommonLogger.instance.d(TAG) { " network:${describeActiveNetwork()}  newNetworkType:${networkAfterDelay}" }

            applyConnectionType(networkAfterDelay)
        }
    }

    /**
     * Keeps the field used for comparisons and the public flow in step; callers go through
     * applyConnectionData.
     */
    private fun setConnectionData(newConnectionData: ConnectionData) {
        CommonLogger.instance.d(TAG) { "connection data changed to $newConnectionData" }
        connectionData = newConnectionData
        connectionDataState.value = newConnectionData
    }

    /**
     * Writes the field that getConnectionType and applyConnectionType compare against, then the
     * flow.
     */
    private fun setConnectionType(newConnectionType: ConnectionType) {
        CommonLogger.instance.d(TAG) { "connection type changed to $newConnectionType" }
        connectionType = newConnectionType
        connectionTypeState.value = connectionType ?: ConnectionType.NO_CONNECTED_TYPE
    }

    private fun applyConnectionData(newConnectionData: ConnectionData) {
        if (connectionData != newConnectionData) setConnectionData(newConnectionData)
    }

    /**
     * Publishes only on a change of type. A change to mobile or none also resets the data to a
     * type-only value, dropping any SSID, e.g. WIFI to MOBILE publishes ConnectionData(MOBILE,
     * null); a change to Wi-Fi leaves the data for handleCapabilitiesChanged to fill in.
     */
    private fun applyConnectionType(newConnectionType: ConnectionType) {

        if (connectionType != newConnectionType) {
            setConnectionType(newConnectionType)

            if (newConnectionType != ConnectionType.WIFI_CONNECTED_TYPE) applyConnectionData(
                ConnectionData(
                    newConnectionType
                )
            )
        }
    }

    /**
     * A missing active network resolves to NO_CONNECTED_TYPE.
     */
    @SuppressLint("MissingPermission")
    private fun resolveActiveConnectionType(): ConnectionType {
        val network = connectivityManager.activeNetwork
        return if (network != null) {
            resolveConnectionType(network) ?: ConnectionType.NO_CONNECTED_TYPE
        } else ConnectionType.NO_CONNECTED_TYPE
    }

    @SuppressLint("MissingPermission")
    private fun describeActiveNetwork() = "${connectivityManager.activeNetwork}"

    /**
     * Wi-Fi is tested before cellular, so a network reporting both transports counts as Wi-Fi;
     * null capabilities, as for a network the platform no longer knows, give NO_CONNECTED_TYPE.
     */
    @SuppressLint("MissingPermission")
    private fun resolveConnectionType(network: Network): ConnectionType {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities?.run {
            when {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI_CONNECTED_TYPE
                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE_CONNECTED_TYPE
                else -> ConnectionType.NO_CONNECTED_TYPE
            }
        } ?: ConnectionType.NO_CONNECTED_TYPE
    }


    /**
     * Returns null only when location permission is missing; with permission but no readable
     * WifiInfo it still returns an object, just without SSID text.
     */
    private fun buildWifiData(capabilities: NetworkCapabilities?): WifiInfo2? {
        // Without location permission no Wi-Fi data is reported
        val hasPermission = hasLocationPermission.invoke()

        if (!hasPermission) return null

        val reportedWifiInfo: WifiInfo? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val transportInfo = capabilities?.transportInfo
                if (transportInfo is WifiInfo) transportInfo else null
            } else {
                @Suppress("DEPRECATION")
                wifiManager.connectionInfo
            }

        // Strips one surrounding pair of quotes, so the reported value "Home" with quotes becomes
        // Home; an unquoted name is kept as it is.
        val ssid = reportedWifiInfo?.ssid?.removePrefix("\"")?.removeSuffix("\"")
        return WifiInfo2(ssid = ssid ?: "")
    }

    /**
     * Goes through getConnectionType, so a call while the cached type is null or none can query
     * the platform and publish a new state.
     */
    fun isOnMobile(): Boolean {
        return getConnectionType() == ConnectionType.MOBILE_CONNECTED_TYPE
    }

    fun isOnWifi(): Boolean {
        return getConnectionType() == ConnectionType.WIFI_CONNECTED_TYPE
    }

    /**
     * Each check may re-resolve, so the two calls can see different types if the network changes
     * between them.
     */
    fun isConnected(): Boolean {
        return isOnWifi() || isOnMobile()
    }

    /**
     * Registers for networks with internet capability on Wi-Fi or cellular; a failure, such as
     * registering the same callback twice, is only logged, so the caller gets no signal.
     */
    @SuppressLint("MissingPermission")
    fun startMonitoring() {
        CommonLogger.instance.d(TAG) { "start" }

        try {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().apply {
                    addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                }.build(),
                connectivityManagerNetworkCallbackWrapper.connectivityManagerNetworkCallback
            )
        } catch (ex: Exception) {
            CommonLogger.instance.e(TAG, ex) { "Failed to register callback" }
        }

    }

    /**
     * Unregister failures are only logged, so restart also works when monitoring was never
     * started.
     */
    fun restart() {
        stopMonitoring()
        startMonitoring()
    }

    fun stopMonitoring() {
        CommonLogger.instance.d(TAG) { "stop" }
        try {
            connectivityManager.unregisterNetworkCallback(connectivityManagerNetworkCallbackWrapper.connectivityManagerNetworkCallback)

        } catch (ex: Exception) {
            CommonLogger.instance.e(TAG, ex) { "Failed to unregister callback" }
        }

    }

    /**
     * A cached Wi-Fi or mobile type is returned without asking the platform; only null or
     * NO_CONNECTED_TYPE triggers a fresh query, whose result is also applied. Example: a cached
     * NONE while cellular is now active returns and publishes MOBILE_CONNECTED_TYPE.
     */
    fun getConnectionType(): ConnectionType {
        when (val currentType = connectionType) {
            null, ConnectionType.NO_CONNECTED_TYPE -> {
                val initialType = resolveActiveConnectionType()

                applyConnectionType(initialType)

                return initialType
            }
            else -> return currentType
        }
    }

    /**
     * Returns the last non-loopback address without ':' found on the network interfaces, or an empty string.
     */
    fun getLocalIpAddress(): String {
        var localAddress = ""

        // On an exception, including a null enumeration from getNetworkInterfaces, the last
        // address found before it is kept, or else the empty default.
        try {
            val networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces()
            for (networkInterface in Collections.list(networkInterfaceEnumeration)) {
                val inetAddressEnumeration = networkInterface.inetAddresses
                for (inetAddress in Collections.list(inetAddressEnumeration)) {
                    if (!inetAddress.isLoopbackAddress) {
                        val host = inetAddress.hostAddress
                        if (host != null && host.indexOf(':') < 0) {
                            localAddress = host
                        }
                    }
                }
            }
        } catch (error: Exception) {
            CommonLogger.instance.d(TAG) { "FAILED TO GET IP with error:${error.message}" }

        }

        CommonLogger.instance.d(TAG) { "local ip address:$localAddress" }
        return localAddress
    }

}
