package callbacks

/**
 * Told when a network image view has finished with its image: shown, or left out or replaced by
 * the placeholder when it could not be loaded.
 */
fun interface ImageListener {
    fun onSuccess()
}
