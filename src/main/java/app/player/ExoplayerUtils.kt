/*
 * Builds Media3 data source factories on a shared OkHttp setup and matches media items by an id
 * derived from their URL. The HTTP factory gets optional logging, playback and response-code
 * interceptors and a single timeout. A default factory then wraps it for non-HTTP URIs, and a
 * read-only cache can wrap that in turn. One bandwidth meter from Koin listens on both layers. Ids
 * hash a URL's path and query and ignore its host.
 */
package app.player

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.di4.MediaQualifiers
import app.download3.SimpleCacheRepository
import app.playback.interceptor.PlaybackUrlInterceptor
import app.playback.interceptor.ResponseCodeListener
import app.playback3.newBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.net.URI
import java.util.concurrent.TimeUnit

internal object ExoplayerUtils : KoinComponent {
    private fun addHttpListener(
        builder: OkHttpClient.Builder,
        listener: ResponseCodeListener
    ): OkHttpClient.Builder = builder.apply {
        // Reports the code of each response that reaches this interceptor and returns the response
        // unchanged. If proceed throws, nothing is reported.
        addInterceptor {
            val response = it.proceed(it.request())
            listener.onResponseCode(response.code)
            response
        }
    }

    private fun addHttpLoggingInterceptor(
        builder: OkHttpClient.Builder
    ): OkHttpClient.Builder =
        builder.addInterceptor(
            HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.HEADERS }
        )

    private fun addPlaybackIdInterceptor(
        builder: OkHttpClient.Builder,
    ): OkHttpClient.Builder = builder
        .addInterceptor(get<PlaybackUrlInterceptor>())

    fun createOkHttpDataSourceFactory(
        timeout: Long,
        bandwidthMeter: DefaultBandwidthMeter,
        httpDataSourceListener: ResponseCodeListener? = null,
        addPlaybackIdInterceptor: Boolean = false,
        addHttpLoggingInterceptor: Boolean = false
    ): HttpDataSource.Factory {
        // The when branches matter only for their side effects, because the helper methods add
        // interceptors to this builder in place. Interceptors run in the order they are added, so
        // logging sees each request before the playback interceptor and the listener run.
        val builder = newBuilder().apply {
            when(addHttpLoggingInterceptor) {
                true -> addHttpLoggingInterceptor(this)
                else -> this
            }

            when(addPlaybackIdInterceptor) {
                true -> addPlaybackIdInterceptor(this)
                else -> this
            }

            when (val listener = httpDataSourceListener) {
                null -> this
                else -> addHttpListener(this, listener)
            }

            // One timeout in milliseconds bounds the connect, each read and write, and the whole
            // call. In OkHttp a value of zero means no limit.
            connectTimeout(timeout, TimeUnit.MILLISECONDS)
            readTimeout(timeout, TimeUnit.MILLISECONDS)
            writeTimeout(timeout, TimeUnit.MILLISECONDS)
            callTimeout(timeout, TimeUnit.MILLISECONDS)
        }

        return OkHttpDataSource
            .Factory(builder.build())
            .setTransferListener(bandwidthMeter)
    }

    suspend fun createDataSourceFactory(
        timeout: Long,
        useCache: Boolean = true,
        addPlaybackIdInterceptor: Boolean = false,
        listener: ResponseCodeListener? = null
    ): DataSource.Factory = get<DefaultBandwidthMeter>(
        qualifier = MediaQualifiers.bandwidthMeterQualifier
    ).let { bandwidthMeter ->
        DefaultDataSource
            .Factory(
                get(),
                createOkHttpDataSourceFactory(
                    timeout = timeout,
                    bandwidthMeter = bandwidthMeter,
                    httpDataSourceListener = listener,
                    addPlaybackIdInterceptor = addPlaybackIdInterceptor
                )
            ).setTransferListener(bandwidthMeter)
            .let {
                // With the cache on, reads come from the cache when data is present, but nothing
                // new is written because the write sink factory is null. After a cache read error,
                // the request goes to the upstream factory instead.
                when (useCache) {
                    true -> CacheDataSource.Factory()
                        .setCache(SimpleCacheRepository.get())
                        .setUpstreamDataSourceFactory(it)
                        .setCacheWriteDataSinkFactory(null)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                    else -> it
                }
            }
    }

    fun ExoPlayer.indexOfMediaItem(mediaItem: MediaItem) = indexOfCustomId(mediaItem.customId)

    val MediaItem.uriString
        get() = localConfiguration?.uri.toString()

    val MediaItem.customId: Int
        get() = uriString.customId

    val String.normalizedPathWithQuery: String get() = URI(this).let {
        "${it.path}${it.query}".substringAfter("/")
    }

    // Identifies a media URL by the hash of its path and query
    val String.customId: Int get() = normalizedPathWithQuery.hashCode()

    /**
     * Scans in order and returns the first index whose id matches, or -1 if none does. Because ids
     * are hashes, two different URLs can share one.
     */
    fun ExoPlayer.indexOfCustomId(customId: Int): Int {
        for (index in 0 until mediaItemCount) {
            if (getMediaItemAt(index).customId == customId) {
                return index
            }
        }
        return -1
    }

    fun List<MediaItem>.indexOfUrl(url: String) = indexOfFirst {
        it.uriString.normalizedPathWithQuery == url.normalizedPathWithQuery
    }

    val ExoPlayer.mediaItems get() = (0 until mediaItemCount).map {
        getMediaItemAt(it)
    }
}
