package app.format

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Text files in the app's private storage (the downloaded strings are kept there).
 */
object StringUtil {

    @Throws(FileNotFoundException::class)
    fun openInputStream(context: Context, fileName: String): InputStream = context.openFileInput(fileName)

    /** Replaces the file's content; false when it could not be written. */
    fun writeToFile(context: Context, fileName: String, content: String): Boolean = try {
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use { it.write(content.toByteArray(Charsets.UTF_8)) }
        true
    } catch (e: IOException) {
        false
    }
}
