/*
 * Builds a GVPClientException from the first error in the list only.
 */
package com.melvero.mca.gvpclient.model.bff

import app.error.GVPClientException

/**
 * An empty list gives message "Generic error" and code 0.
 */
fun List<BFFError>.toGVPException(httpCode: Int) =
		GVPClientException(
				throwableMessage = firstOrNull()?.errorMessage ?: "Generic error",
				throwableCode = firstOrNull()?.errorCode ?: 0,
				httpCode = httpCode
		)
