package nativeloader

import android.content.Context

/**
 * Loads a native library that the app ships, by its short name (libNAME.so).
 */
object NativeLibraryLoader {
    fun load(context: Context, libraryName: String) {
        System.loadLibrary(libraryName)
    }
}
