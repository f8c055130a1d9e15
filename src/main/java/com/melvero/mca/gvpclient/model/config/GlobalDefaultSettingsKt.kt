/*
 * Read accessors over GlobalDefaultSettings that pass fixed defaults to getWithDefault.
 */
package com.melvero.mca.gvpclient.model.config

import app.catalog5.getWithDefault

/**
 * Passes false as the default.
 */
val GlobalDefaultSettings.dolbyDigitalPlusDefaultSetting: Boolean
	get() = dolbyDigitalPlusUserSetting.getWithDefault(false)

/**
 * Passes -1L as the default.
 */
fun GlobalDefaultSettings.getMinTimeInBgForRedirectToProfileSelection(): Long =
	minTimeInBgForRedirectToProfileSelection.getWithDefault(-1L)

/**
 * Pairs each regexp with its description; a null list gives an empty result.
 */
fun GlobalDefaultSettings.getPasswordInlineValidationChecks(): List<Pair<String,String>>
        = passwordInlineValidationChecks?.map { it.regexp.getWithDefault("") to it.description.orEmpty() } ?: emptyList()
