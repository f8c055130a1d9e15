/*
 * Another BFFException subtype, built only inside its module, whose message defaults to empty.
 */
package com.melvero.mca.gvpclient.request.bff.exceptions

class ErrorInputData internal constructor(message: String = "") : BFFException(message)
