package net.jaldanix

import J3.j_2
import android.content.Context
import u1.a_2
import java.util.concurrent.Executor

/**
 * Two entry points; only load takes a Context and an Executor.
 */
interface ContentLoader {
    fun load(context: Context, executor: Executor, callback: a_2<j_2>)
    fun loadAll(callback: a_2<j_2>)
}
