/*
 * A GrapheneError subtype that requires a message and takes an optional cause.
 */
package com.melvero.mca.go.send2tv.error

import arrow.core.Option

class GrapheneDataError(message: String, cause: Option<Throwable> = Option.empty()) :
	GrapheneError(message, cause)
