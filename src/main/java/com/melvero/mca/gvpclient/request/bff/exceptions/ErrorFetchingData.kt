/*
 * BFFException subtype constructible only within its module; message defaults to empty.
 */
package com.melvero.mca.gvpclient.request.bff.exceptions

class ErrorFetchingData internal constructor(message: String = "") : BFFException(message)
