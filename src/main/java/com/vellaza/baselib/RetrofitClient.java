/*
 * Builds the Retrofit service used for API calls. Each call makes a fresh Gson, interceptor,
 * OkHttp client and Retrofit instance, but all of them share one disk cache kept in a static
 * field. The interceptor rewrites Cache-Control on every request: a short freshness window while
 * online, and cache-only reads tolerating week-old entries while offline.
 */
package com.vellaza.baselib;

import android.content.Context;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final String TAG = AppLog.tagOf(RetrofitClient.class);

    /**
     * Shared across every client built here, so they all use a single cache directory.
     */
    private static okhttp3.Cache sCache;

    /**
     * Builds a new client, with its own Gson and interceptor and the shared 200 MB disk cache,
     * every time it is called. Each BaseActivity instance calls it once.
     */
    public static BaseApi createApiService() {

        // Dates are parsed and written in this pattern without a time zone part.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

        Context context = AppHelper.getContext();

        // 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in an int before widening to
        // long.
        long cacheSize = 200 * 1024 * 1024; // 200 MB
        okhttp3.Cache cache = getCache(context, cacheSize);

        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Request.Builder cachedRequestBuilder;
                // Online, responses count as fresh for 5 seconds; offline, only-if-cached lets
                // OkHttp answer only from the cache, accepting entries up to 604,800 seconds
                // (60*60*24*7) past expiry, and it fails with 504 when nothing is cached.
                if (AppHelper.isNetworkConnected()) {
                    cachedRequestBuilder = request.newBuilder()
                            .header("Cache-Control", "public, max-age=" + 5 );
                } else {
                    int maxStale = 60 * 60 * 24 * 7; // tolerate 7-days stale
                    cachedRequestBuilder = request.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                }

                return chain.proceed(cachedRequestBuilder.build());
            }
        };

        // Added as an application interceptor, so the rewritten headers are in place before the
        // cache decides how to serve the request.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(networkInterceptor)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("gooday.api.url", "https://api.example/"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(BaseApi.class);
    }

    /**
     * Creates the cache on the first call only; later calls get the same instance and their size
     * argument is ignored.
     */
    private static synchronized okhttp3.Cache getCache(Context context, long cacheSize) {
        if (sCache == null) {
            sCache = new okhttp3.Cache(context.getCacheDir(), cacheSize);
        }
        return sCache;
    }


}
