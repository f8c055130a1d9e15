/*
 * Turns an ApiGatewayError into a GVPClientException, using "Generic error" for a null message and
 * 0 for a null code.
 */
@file:JvmName("ApiGatewayErrorKt")

package com.melvero.mca.gvpclient.model.bff

import app.error.GVPClientException

fun ApiGatewayError.toGVPException(httpCode:Int) : GVPClientException = GVPClientException(
    this.errorMessage?:"Generic error",
    this.errorCode?:0,
    httpCode = httpCode)
