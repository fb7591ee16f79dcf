/*
 * Lets Fresco fetch images over OkHttp. Each fetch sends one asynchronous GET for the request's
 * uri and hands the response stream and length to Fresco's callback. HTTP errors, exceptions and
 * cancellations become the matching callback calls. A cancel request from Fresco's producer
 * context cancels the OkHttp call, and a failure on a cancelled call is reported as a
 * cancellation, not as a failure.
 */
package com.pelvolio.loadimage;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco network fetcher that downloads images through the given OkHttp client.
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final OkHttpClient okHttpClient;

    public OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        // no-store on the request keeps OkHttp's cache from storing the image response.
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(fetchState.getUri().toString())
                .get()
                .build();
        final Call call = okHttpClient.newCall(request);
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response));
                        return;
                    }
                    long contentLength = body.contentLength();
                    // An unknown length (-1) is passed as 0. The body is closed right after this,
                    // so the stream must be read inside callback.onResponse.
                    callback.onResponse(body.byteStream(), contentLength < 0 ? 0 : (int) contentLength);
                } catch (Exception e) {
                    // Errors raised while handing over the stream also go through fail, so a
                    // cancel during reading counts as a cancellation.
                    fail(call, e, callback);
                } finally {
                    body.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, callback);
            }
        });
    }

    /**
     * isCanceled decides between the two callbacks, because cancelling an OkHttp call makes it end
     * in a failure with an IOException.
     */
    private void fail(Call call, Exception e, NetworkFetcher.Callback callback) {
        if (call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }
}
