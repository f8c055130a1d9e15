package app.network

/**
 * The Wi-Fi network the device is on, as ConnectionStateMonitor reports it (ssid without quotes,
 * "" when the platform gives none) and the home-zone request sends it.
 */
data class WifiInfo2(val ssid: String)
