package catalog

enum class CatalogState {
    CHANNELS_INFO_READY, // Channels information finished well
    /**
     * This is also the repository's initial value, before any update has finished.
     */
    ERROR // Error on catalog initialization
}
