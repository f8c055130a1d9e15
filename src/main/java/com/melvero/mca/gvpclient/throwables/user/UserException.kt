package com.melvero.mca.gvpclient.throwables.user

/**
 * The user could not be obtained.
 */
open class UserException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
