/*
 * Reads the HMS advertising ID for the given context and returns an empty string when the reported
 * ID is null. An IOException from the client is declared to callers.
 */
package app.location6

import android.content.Context
import app.format.ContextBasedFetcher
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import java.io.IOException

/**
 * AAID fetcher using HMS AdvertisingIdClient.
 */
internal class AdvertisingIdFetcher(context: Context) : ContextBasedFetcher(context) {
    @Throws(IOException::class)
    override suspend fun getAdvertisingId(): String =
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
}
