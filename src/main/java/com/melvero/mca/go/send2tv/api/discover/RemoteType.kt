/*
 * Lists the two kinds of remote receiver a device can be.
 */
package com.melvero.mca.go.send2tv.api.discover

enum class RemoteType {
    STB, CHROMECAST
}
