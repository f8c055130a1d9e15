/*
 * Open base for Graphene errors; both arguments have defaults, so subclasses can call it with
 * none.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

open class GrapheneError(message: String = "", cause: Option<Throwable> = Option.empty()) :
	Send2TVException(message, cause)
