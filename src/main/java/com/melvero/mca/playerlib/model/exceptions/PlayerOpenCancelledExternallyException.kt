package com.melvero.mca.playerlib.model.exceptions

import java.util.concurrent.CancellationException

/**
 * Cancels the opening of a content when something outside the player (zapping, a new item) takes
 * its place.
 */
class PlayerOpenCancelledExternallyException(message: String) : CancellationException(message)
