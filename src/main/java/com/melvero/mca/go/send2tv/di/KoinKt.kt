@file:JvmName("KoinKt")

package com.melvero.mca.go.send2tv.di

/**
 * Every module() is called once, when this file's class loads.
 */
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
    bs.a_2.a(allModules)
}
