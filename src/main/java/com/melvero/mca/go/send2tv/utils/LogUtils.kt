/*
 * Resolves the Logger binding from Koin's global container on each call.
 */
package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.go.send2tv.log.Logger
import org.koin.java.KoinJavaComponent.getKoin

@Suppress("unused")
fun getLogger(): Logger = getKoin().get()
