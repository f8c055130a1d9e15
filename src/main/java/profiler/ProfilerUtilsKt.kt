/*
 * Adds an OkHttp builder extension that ignores its flag and returns the same builder.
 */
package profiler

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.withProfilerActive(profilerActive: Boolean = false) = this
