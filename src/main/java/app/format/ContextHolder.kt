/*
 * Abstract holder of an Android Context whose subclasses fetch a string in a suspending call that
 * may throw IOException.
 */
package app.format

import android.content.Context
import java.io.IOException

abstract class ContextHolder(private val context: Context) {
    fun getContext() = context
    @Throws(IOException::class)
    abstract suspend fun fetchString(): String
}
