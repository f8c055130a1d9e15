/*
 * Singleton ErrorState case with no fields, equal only to itself, printing as its own name.
 */
package com.melvero.mca.go.send2tv.models

data object CanNotPlay : ErrorState()
