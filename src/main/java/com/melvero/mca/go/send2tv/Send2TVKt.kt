/*
 * Sets up Koin on the first call to initSend2TV or send2TV, and send2TV then fetches Send2TV from
 * Koin, with any failure in setup or lookup returned in the Result.
 */
@file:JvmName("Send2TVKt")

package com.melvero.mca.go.send2tv

import app.security.ContextHolder
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.di.initializeKoin

private var isKoinInitialized = false

fun initSend2TV()
{
    if(isKoinInitialized == false)
    {
        initializeKoin()
        isKoinInitialized = true
    }
}

fun send2TV() : Result<Send2TV> =
    runCatching {
        if(isKoinInitialized == false)
        {
            initializeKoin()
            isKoinInitialized = true
        }
        ContextHolder.getKoin().get<Send2TV>()
    }
