package com.android.volley;

/**
 * Encapsulates a parsed response for delivery.
 */
public class Response<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /**
         * Called when a response is received.
         */
        void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(VolleyError error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> success(T result, com.android.volley.Cache.Entry cacheEntry) {
        // The only way to build a success; error is left null, so isSuccess() holds even for a
        // null result.
        return new Response<>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        // The only way to build a failure; result and cacheEntry are both null.
        return new Response<>(error);
    }

    /**
     * Parsed response, or null in the case of error.
     */
    public final T result;

    /**
     * Cache metadata for this response, or null in the case of error. 该响应的缓存数据
     */
    public final com.android.volley.Cache.Entry cacheEntry;

    /**
     * Detailed error information, or null on success. 错误的详细信息
     */
    public final VolleyError error;

    /**
     * True if this response was a soft-expired one and a second one MAY be coming.
     */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success depends only on error being null, not on result or cacheEntry.
        return error == null;
    }


    /**
     * Both constructors are private, so exactly one of error or the success fields is set.
     */
    private Response(T result, com.android.volley.Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
