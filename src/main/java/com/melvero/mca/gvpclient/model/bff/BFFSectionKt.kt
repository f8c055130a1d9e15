/*
 * Builds a one-line log summary and tolerates a null section.
 */
@file:JvmName("BFFSectionKt")

package com.melvero.mca.gvpclient.model.bff

/**
 * With a null receiver every placeholder prints "null", for example "[BFFSection pid-null
 * type-null title-null contents size-null]".
 */
fun BFFSection?.log() = "[BFFSection pid-${this?.pid} type-${this?.type} title-${this?.title} contents size-${this?.contents?.size}]"
