/*
 * Exposes the globally started Koin container through a plain function.
 */
package com.melvero.mca.go.send2tv.utils

import org.koin.core.Koin
import org.koin.core.context.GlobalContext

fun getKoin(): Koin = GlobalContext.get()
