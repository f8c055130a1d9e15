package app.playback8

/**
 * The tags the thumbnail code logs under: PayTvLog.log<T> names its lines after T.
 */
internal object ThumbnailsViewModel

internal object GvpThumbnailProvider
