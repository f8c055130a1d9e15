/*
 * Contract for delivering WindowLayoutInfo updates to a Consumer, either for a context on a given
 * executor or through loadAll.
 */
package net.jaldanix

import androidx.window.layout.WindowLayoutInfo
import android.content.Context
import androidx.core.util.Consumer
import java.util.concurrent.Executor

interface ContentLoader {
    fun load(context: Context, executor: Executor, callback: Consumer<WindowLayoutInfo>)
    fun loadAll(callback: Consumer<WindowLayoutInfo>)
}
