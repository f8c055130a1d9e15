/*
 * A single shared GrapheneError instance with an empty message and no cause.
 */
package com.melvero.mca.go.send2tv.error

object ErrorParsingXMl : GrapheneError()
