/*
 * Builds a cache key from a Uri's string form; android.resource Uris also get the night-mode bits
 * of the current configuration, so light and dark variants are cached apart.
 */
package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import android.content.res.Configuration

internal class UriKeyGenerator : KeyGenerator<Uri> {

    override fun generateKey(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // For resources also include a key derived from the current configuration.
            data.toString() + "-" + (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            data.toString()
        }
    }

}
