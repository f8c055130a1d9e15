/*
 * Defines status-code constants and extensions that test a BaseResponse for success and turn it
 * into a GVPClientException.
 */
@file:JvmName("BaseResponseKt")

package com.melvero.mca.gvpclient.model.common

import app.error.GVPClientException

const val ERROR_RESPONSE_STATUS = -1
const val STATUS_CODE_SUCCESS = 0
const val STATUS_CODE_EXPIRED_TOKEN = 35
const val STATUS_CODE_INVALID_TOKEN = 323
const val STATUS_CODE_INVALID_PROFILE_TOKEN = 324

/**
 * Only status code 0 counts as success; httpStatusCode is not consulted.
 */
fun <T> BaseResponse<T>.isStatusCodeSuccess(): Boolean {
    return statusCode == STATUS_CODE_SUCCESS
}

/**
 * Builds the exception from statusMessage and statusCode without checking success itself.
 */
fun <T> BaseResponse<T>.getException(): GVPClientException {
    return GVPClientException(statusMessage, statusCode)
}
