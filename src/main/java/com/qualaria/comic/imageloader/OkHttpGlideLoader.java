/*
 * Plugs OkHttp into Glide's loading of GlideUrl models: Glide asks the Factory for a loader, the
 * loader makes one Fetcher per image, and the Fetcher runs the blocking request. All three share
 * the one client passed to the Factory. Glide calls loadData, may call cancel from another thread
 * while it runs, and calls cleanup afterwards to close the response.
 */
package com.qualaria.comic.imageloader;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches network images for Glide with an OkHttp client.
 */
public class OkHttpGlideLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpGlideLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height play no part; the full image is always requested.
        return new Fetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpGlideLoader(client);
        }

        /**
         * The client is not closed here; this loader only borrows it.
         */
        @Override
        public void teardown() {
        }
    }

    private static class Fetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * volatile because cancel runs on a different thread from loadData and must see the call
         * that loadData created.
         */
        private volatile Call call;
        /**
         * Kept so cleanup can close it after Glide has read the stream.
         */
        private ResponseBody body;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            // Headers attached to the GlideUrl are copied onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(request.build());
            Response response = call.execute();
            // Taken before the status check, so cleanup still closes the body of a failed
            // response.
            body = response.body();
            if (!response.isSuccessful()) {
                // A 404, for example, becomes an IOException, which Glide treats as a failed load.
                throw new IOException("Request failed with code: " + response.code());
            }
            return body.byteStream();
        }

        @Override
        public void cleanup() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            // Glide's cache key for this image, so equal URLs share cached results.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Read once into a local so the null check and the cancel act on the same call; before
            // loadData sets it, there is nothing to cancel.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
