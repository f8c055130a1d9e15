/*
 * Constants for HTTP status codes and an OkHttp helper that checks for 401.
 */
@file:JvmName("ResponseKt")

package com.melvero.mca.gvpclient.model

import okhttp3.Response

const val HTTP_NOT_FOUND = 404
const val HTTP_UNAUTHORIZED = 401

fun Response.isUnauthorized() = this.code == HTTP_UNAUTHORIZED
