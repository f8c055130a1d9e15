/*
 * Field-free ErrorState singleton, comparable by identity or equality with the same result.
 */
package com.melvero.mca.go.send2tv.models

data object CanNotPlayLiveEndTimeBeforeNow: ErrorState()
