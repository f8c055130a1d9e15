package com.melvero.mca.go.info

import android.content.Context
import app.security.ContextHolder
import nativeloader.NativeLibraryLoader

class Secrets {

    companion object {
        /**
         * Runs when Secrets is first initialized, so the library is loaded before any getInfoJSON
         * call.
         */
        init {
            NativeLibraryLoader.load(ContextHolder.getInstance().get<Context>(), "vomca")
        }
    }


    /**
     * Implemented by the 'vomca' native library loaded in the companion initializer.
     */
    external fun getInfoJSON(packageName: String): String


}
