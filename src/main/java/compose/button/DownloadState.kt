package compose.button

/**
 * Lifecycle of a download: WAITING, IN_QUEUE, DOWNLOADING and PAUSED are pending or ongoing;
 * DOWNLOADED, FAILED and CANCELLED are outcomes.
 */
enum class DownloadState {
    /**
     * Downloading is waiting to start
     */
    WAITING,

    /**
     * Is the state of the download data once it's enqueued
     */
    IN_QUEUE,

    /**
     * The downloading progress is in progress
     */
    DOWNLOADING,

    /**
     * When the download is paused
     */
    PAUSED,

    /**
     * When the download has already been downloaded
     */
    DOWNLOADED,

    /**
     * When the download failed
     */
    FAILED,

    /**
     * The download was cancelled
     */
    CANCELLED,

    /**
     * An undetermined state
     */
    UNKNOWN
}
