/*
 * Keeps one shared Gson built with default settings and exposes it through getGson.
 */
package app.format

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonCodec {
	private val gson: Gson = GsonBuilder().create()

	val getGson get() = gson
}
