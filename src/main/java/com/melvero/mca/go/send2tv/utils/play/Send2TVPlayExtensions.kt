@file:JvmName("Send2TVPlayKt")

package com.melvero.mca.go.send2tv.utils.play

// "306" is the device type reported for Chromecast devices
fun Send2TVPlay.isChromeCast(): Boolean = this.deviceType == "306"
