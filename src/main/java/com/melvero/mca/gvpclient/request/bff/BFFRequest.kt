/*
 * Retrofit service whose single call fetches a BFFItem from content-detail/{id}, substituting the
 * given id into the path.
 */
package com.melvero.mca.gvpclient.request.bff

import com.melvero.mca.gvpclient.model.bff.BFFItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface BFFRequest {
    @GET("content-detail/{id}")
    @Headers("Accept: JsonContent-Type", "Accept: application/json")
    fun getDetail(@Path("id") id: String): Call<BFFItem>

    companion object
}
