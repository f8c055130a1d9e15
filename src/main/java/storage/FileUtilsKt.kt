/*
 * Top-level helpers that fetch the application Context from ContextHolder and hand the read or
 * write to FileStorage's Context extensions by file name.
 */
package storage

import android.content.Context
import app.format.FileStorage
import app.security.ContextHolder
import java.io.FileNotFoundException
import java.io.InputStream

@Throws(FileNotFoundException::class)
fun readFile(fileName: String): InputStream {
    val context: Context = ContextHolder.getInstance().get<Context>()
    return with(FileStorage) { context.readFile(fileName) }
}

/**
 * Returns FileStorage's success flag for the write as is.
 */
fun writeFile(content: String, fileName: String): Boolean {
    val context: Context = ContextHolder.getInstance().get<Context>()
    return with(FileStorage) { context.writeFile(fileName, content) }
}
