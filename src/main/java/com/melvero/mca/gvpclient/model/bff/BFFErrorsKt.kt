package com.melvero.mca.gvpclient.model.bff

import app.error.GVPClientException

/**
 * Only the first error is used; an empty list gives "Generic error", code 0.
 */
fun List<BFFError>.toGVPException(httpCode: Int) =
		GVPClientException(
				message = firstOrNull()?.errorMessage ?: "Generic error",
				code = firstOrNull()?.errorCode ?: 0,
				httpError = httpCode
		)
