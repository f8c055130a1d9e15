/*
 * Reports free space, in megabytes, on the app's external files directory. The directory lookup
 * and the StatFs query both run on the IO dispatcher.
 */
package storage

import android.content.Context
import android.os.StatFs
import app.security.ContextHolder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Divides by 1048576, so 2097152 bytes becomes 2.0.
 */
private fun toMegabytes(bytes: Double): Double = bytes / (1024 * 1024)

private suspend fun getAvailableMemorySize(path: String?): Double {
    return withContext(Dispatchers.IO) {
        // When there is no external directory, the path is null and the size reported is 0.0
        // instead of an error.
        path?.let { storagePath ->
            val stat = StatFs(storagePath)
            val availableSize = stat.availableBytes.toDouble()
            toMegabytes(availableSize)
        } ?: 0.0
    }
}

private suspend fun getExternalPath(): String? {
    return getExternalFile()?.absolutePath
}

suspend fun getExternalFile(): File? {
    return withContext(Dispatchers.IO) {
        // With a null type argument, getExternalFilesDir returns the root app-specific external
        // directory, or null when shared storage is unavailable.
        ContextHolder.getInstance().get<Context>().getExternalFilesDir(null)
    }
}


suspend fun getExternalAvailableMemorySize(): Double {
    val path = getExternalPath()
    return getAvailableMemorySize(path)
}
