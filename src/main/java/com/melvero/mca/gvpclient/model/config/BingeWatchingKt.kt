/*
 * Default values for BingeWatching's popup duration and credits percentages.
 */
@file:JvmName("BingeWatchingKt")

package com.melvero.mca.gvpclient.model.config

const val DEFAULT_POP_UP_DURATION = 10
const val DEFAULT_CREDITS_TIME_PERCENTAGE = 100
