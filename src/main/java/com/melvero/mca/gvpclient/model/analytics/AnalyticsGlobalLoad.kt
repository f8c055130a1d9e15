/*
 * Mutable record of one load's status, view outcome, request id and start and end times,
 * defaulting to undefined, empty or zero.
 */
package com.melvero.mca.gvpclient.model.analytics

data class AnalyticsGlobalLoad(
	var status: Status = Status.UNDEFINED,
	var viewStatus: ViewStatus = ViewStatus.UNDEFINED,
	var requestId: String = "",
	var starTimeInMillis: Long = 0,
	var endTimeInMillis: Long = 0
) {
	
	/**
	 * UNDEFINED maps to an empty string value.
	 */
	enum class Status(val value: String) {
		START("START"),
		END("END"),
		UNDEFINED(""),
	}
	
	enum class ViewStatus(val value: String) {
		SUCCESS("SUCCESS"),
		ERROR("ERROR"),
		UNDEFINED("")
	}
}
