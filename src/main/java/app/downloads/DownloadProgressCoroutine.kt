package app.downloads

import r2.b_2

internal suspend fun DownloadRepository.onDownloadProgress(id: Long, info: b_2) {
        // The progress handler is started on every update, before the progress is reported.
        startProgressHandlerFrom()
        onRemoteProgressFrom(id = id, progress = info.b().toInt())
    }
