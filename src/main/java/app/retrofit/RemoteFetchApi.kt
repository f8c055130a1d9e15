/*
 * Fetches resources at absolute URLs with an explicit User-Agent and no signed parameters. Because
 * the body rather than a Response is returned, a non-2xx reply throws.
 */
package app.retrofit

import com.melvero.mca.gvpclient.model.i18n.I18NVersion
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

/** Fetches translations i18n version object */
interface RemoteFetchApi {

    @GET
    suspend fun fetchI18nVersion(@Url url: String, @Header("User-Agent") userAgent: String): I18NVersion

    @GET
    suspend fun downloadBody(@Url url: String, @Header("User-Agent") userAgent: String): ResponseBody
}
