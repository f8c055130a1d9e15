package com.melvero.mca.go.send2tv.view.error

/**
 * Sealed base class which will be inherited by different objects/classes
 * which represent an error state we should notify to the UI
 */
sealed class ErrorState
