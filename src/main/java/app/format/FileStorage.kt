package app.format

import android.content.Context
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

object FileStorage {
	@Throws(FileNotFoundException::class)
	fun Context.readFile(fileName: String?): InputStream {
		// Throws FileNotFoundException if the file does not exist; the caller must close the
		// returned stream.
		return openFileInput(fileName)
	}

	// Escribe un String en fichero seleccionado
	fun Context.writeFile(fileName: String, content: String): Boolean {
		var success = false
		// An empty name or empty content is not written and returns false.
		if (fileName.length > 0 && content.length > 0) {
			// MODE_PRIVATE replaces any existing file. The result is true only after both write
			// and close succeed.
			try {
				// Using openFileOutput(String,int)
				openFileOutput(fileName, Context.MODE_PRIVATE).use { file ->
					file.write(content.toByteArray(Charsets.UTF_8))
				}
				success = true
			} catch (e: IOException) {
				// Si falla la escritura se devuelve false
			}
		}
		return success
	}
}
