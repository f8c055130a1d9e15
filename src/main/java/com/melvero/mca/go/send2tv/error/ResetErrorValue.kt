/*
 * Exception type whose default message describes resetting the subject's error value.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class ResetErrorValue(
	message: String = "Reset subject error value",
	cause: Option<Throwable> = Option.empty()
) : Send2TVException(message, cause)
