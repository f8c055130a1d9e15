/*
 * Builds each listed module's Koin definitions once, when this file is initialized, and loads them
 * together on request.
 */
@file:JvmName("KoinKt")

package com.melvero.mca.go.send2tv.di

import org.koin.core.context.loadKoinModules

private val allModules = listOf(
    UtilsModule,
    ObservableModule,
    ErrorModule,
    ApiModule,
    RepositoryModule,
    DataStateModule,
    STBModule,
    ChromecastModule,
).map { it.module() }

fun initializeKoin() {
    loadKoinModules(allModules)
}
