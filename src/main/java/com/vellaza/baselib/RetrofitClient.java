package com.vellaza.baselib;

import android.content.Context;

import b.ab;
import b.t;
import b.w;
import b.z;

import com.vellaza.baselib.util.AppHelper;
import com.vellaza.baselib.util.AppLog;
import com.google.a.f;
import com.google.a.g;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final String TAG = AppLog.tagOf(RetrofitClient.class);

    /**
     * Builds a new client, with its own Gson, a 200 MB disk cache and an interceptor, every time
     * it is called. Each BaseActivity instance calls it once.
     */
    public static BaseApi createApiService() {

        // Dates are parsed as "yyyy-MM-dd'T'HH:mm:ss", with no time zone part.
        f gson = new g()
                .a("yyyy-MM-dd'T'HH:mm:ss")
                .a();

        Context context = AppHelper.getContext();

        long cacheSize = 200 * 1024 * 1024; // 200 MB
        b.c_2 cache = new b.c_2(context.getCacheDir(), cacheSize);

        t networkInterceptor = new t() {
            @Override
            public ab a(t.a_2 chain) throws IOException {
                z request = chain.a();
                z.a_2 cachedRequestBuilder;
                // Online, cached responses are reused for up to 5 seconds. Offline, only the cache
                // is used and stale entries are accepted for up to 604800 seconds (7 days). When
                // nothing is cached, the request fails.
                if (AppHelper.isNetworkConnected()) {
                    cachedRequestBuilder = request.e()
                            .a("Cache-Control", "public, max-age=" + 5 );
                } else {
                    int maxStale = 60 * 60 * 24 * 7; // tolerate 7-days stale
                    cachedRequestBuilder = request.e()
                            .a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                }

                return chain.a(cachedRequestBuilder.a());
            }
        };

        w okHttpClient = new w.a_2()
                .a(cache)
                .a(networkInterceptor)
                .a();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        return retrofit.create(BaseApi.class);
    }


}
