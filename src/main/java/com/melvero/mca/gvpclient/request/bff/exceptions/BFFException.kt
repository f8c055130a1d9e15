/*
 * Open base exception that carries a message and never a cause.
 */
package com.melvero.mca.gvpclient.request.bff.exceptions

open class BFFException(message: String) : Exception(message, null)
