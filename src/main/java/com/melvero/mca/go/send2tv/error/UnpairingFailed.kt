/*
 * Exception type passing its message and optional cause to Send2TVException.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class UnpairingFailed(message: String, cause: Option<Throwable> = Option.empty()) :
	Send2TVException(message, cause)
