package app.catalog5

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.source
import java.io.IOException
import java.util.zip.GZIPInputStream

/**
 * Interceptor that takes care of unzipping a gzip response automatically.
 */
class GzipResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // proceed with the request
        var response = chain.proceed(chain.request())

        // if the response sends is a gziped encoded message, fix it
        if (response.header("Content-Encoding") == "gzip") {
            // A null body leaves the original response unchanged. newBuilder copies all headers,
            // Content-Encoding included.
            gunzipResponse(response.body)?.let { body ->
                // Build a new response, with the same parameters as the original and the new unzipped body
                response = response.newBuilder()
                    .body(body)
                    .build()
            }
        }

        return response
    }

    /**
     * Unzips the compress OkHttp ResponseBody object.
     *
     * @param body ResponseBody to unzip.
     * @return a ResponseBody unzipped.
     */
    @Throws(IOException::class)
    private fun gunzipResponse(body: ResponseBody?): ResponseBody? {
        return body?.let {
            // get the GZip stream; its unzipped length is not known ahead (-1)
            GZIPInputStream(body.byteStream()).source().buffer()
                .asResponseBody(body.contentType(), -1L)
        }
    }

    companion object
}
