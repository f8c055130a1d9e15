/*
 * Converts the server emission lists into app Emissions, dropping null entries.
 */
package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.Emissions
import com.melvero.mca.gvpclient.model.bff.type.toEmission

/**
 * A null receiver yields null; a list whose conversion returns null becomes an empty list.
 */
fun BFFEmissions?.toEmissions() = this?.run {
	Emissions(
			past = past.toEmission()?.filterNotNull() ?: listOf(),
			now = now.toEmission()?.filterNotNull() ?: listOf(),
			future = future.toEmission()?.filterNotNull() ?: listOf())
}
