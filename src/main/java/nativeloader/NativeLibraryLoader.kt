package nativeloader

import android.content.Context

/**
 * Loads a native library of the app by its name (libNAME.so), as the system loader finds it.
 */
object NativeLibraryLoader {

    @JvmStatic
    fun load(context: Context, libraryName: String) {
        System.loadLibrary(libraryName)
    }
}
