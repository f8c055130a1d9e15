package app.cache.key

import android.content.ContentResolver
import android.net.Uri
import u4.l_2
import z4.j_2

internal class UriKeyGenerator : KeyGenerator<Uri> {

    override fun generateKey(data: Uri, options: l_2): String {
        // Only android.resource URIs vary by configuration; every other scheme is keyed by the
        // plain URI string.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // For resources also include a key derived from the current configuration.
            data.toString() + "-" + j_2.k(options.g().resources.configuration)
        } else {
            data.toString()
        }
    }

}
