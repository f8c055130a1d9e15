/*
 * Empty sealed base, so its direct subclasses must share its package and module.
 */
package com.melvero.mca.go.send2tv.models

sealed class ErrorState {
}
