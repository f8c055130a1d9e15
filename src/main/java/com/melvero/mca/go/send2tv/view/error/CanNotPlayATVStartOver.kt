package com.melvero.mca.go.send2tv.view.error

/**
 * Object which represents the behaviour we do when an ATV button
 * has been clicked. It is not fired from a player
 */
object CanNotPlayATVStartOver : ErrorState()
