/*
 * Three connection states, each with a short text label in description.
 */
package app.network

enum class ConnectionType(val description: String) {
    MOBILE_CONNECTED_TYPE("MOBILE"),
    WIFI_CONNECTED_TYPE("WIFI"),
    NO_CONNECTED_TYPE("NONE")
  }
