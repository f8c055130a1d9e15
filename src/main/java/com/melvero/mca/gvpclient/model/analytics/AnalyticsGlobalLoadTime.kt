/*
 * Carries one load-time measurement: view outcome, duration, error info and description, UI
 * version, and a nullable bff flag.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalLoadTime(

	var bffEnabled: Boolean?,

	var viewStatus: ViewStatus,

	var loadTime: Long,

	var errorInfo: String,

	var errorDescription: String,

	var uiVersion: String
) {

	/**
	 * Its own enum, separate from the ViewStatus in AnalyticsGlobalLoad but with the same values.
	 */
	enum class ViewStatus(val value: String) {
		SUCCESS("SUCCESS"),
		ERROR("ERROR"),
		UNDEFINED ("")
	}

	companion object {
		const val UNKNOWN_ERROR = "UNKNOWN_ERROR"
	}
}
