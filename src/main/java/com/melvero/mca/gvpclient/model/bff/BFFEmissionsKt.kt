package com.melvero.mca.gvpclient.model.bff

import com.melvero.mca.gvpclient.model.app.Emissions
import com.melvero.mca.gvpclient.model.bff.type.toEmission

/**
 * A null receiver gives null; a null conversion becomes an empty list.
 */
fun BFFEmissions?.toEmissions() = this?.run {
	Emissions(
			past = past.toEmission() ?: listOf(),
			now = now.toEmission() ?: listOf(),
			future = future.toEmission() ?: listOf())
}
