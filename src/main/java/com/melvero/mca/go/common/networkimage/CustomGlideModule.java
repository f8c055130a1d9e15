/*
 * Makes Glide load network images through an OkHttp client instead of its default URL loader. The
 * client's cookie jar and the JVM's default cookie handler share one manager that accepts all
 * cookies.
 */
package com.melvero.mca.go.common.networkimage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.module.AppGlideModule;

import okhttp3.ConnectionPool;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

@GlideModule
public class CustomGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide builder, Registry registry) {
        OkHttpClient.Builder builderOkHttpClient = new OkHttpClient.Builder();

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        builderOkHttpClient.cookieJar(new JavaNetCookieJar(cookieManager));

        // Installing the same manager as the process-wide default means HttpURLConnection-based
        // code sees these cookies too.
        CookieHandler.setDefault(cookieManager);

        // Keeps at most 10 idle connections, and each is closed after 100 milliseconds idle.
        builderOkHttpClient.connectionPool(new ConnectionPool(10, 100, TimeUnit.MILLISECONDS));

        builderOkHttpClient.followRedirects(true);
        builderOkHttpClient.followSslRedirects(true);
        builderOkHttpClient.retryOnConnectionFailure(true);

        // replace swaps out the existing GlideUrl to InputStream loader rather than adding a
        // second one.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builderOkHttpClient.build()));
    }
}
