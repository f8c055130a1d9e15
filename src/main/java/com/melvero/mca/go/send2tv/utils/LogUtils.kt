package com.melvero.mca.go.send2tv.utils

import com.melvero.mca.go.send2tv.log.Logger

/**
 * Resolves the Logger from Koin's root scope on every call.
 */
@Suppress("unused")
fun getLogger(): Logger = getKoin().rootScope.get()
