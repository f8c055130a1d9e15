/*
 * Shared integer markers; UNDEFINED_INT equals the -1 defaults used in these settings classes.
 */
@file:JvmName("AnalyticsSettingsKt")

package com.melvero.mca.gvpclient.model.config

internal const val UNDEFINED_INT = -1

const val DISABLED = 0
