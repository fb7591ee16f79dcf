package com.android.volley;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    /**
     * Upper bound on retries; total attempts can be one more than this, since the first try is not
     * a retry.
     */
    private final int maxNumRetries;

    private final float backoffMultiplier;

    /**
     * The current timeout in milliseconds.
     */
    private int currentTimeoutMs;

    /**
     * The current retry count.
     */
    private int currentRetryCount;

    /**
     * Constructs a new retry policy using the default values. The initial timeout is 2500ms,
     * maximum number of retry attempts is 1 and the backoff multiplier is 1.0f so that the timeout
     * for each attempt stays at 2500 ms.
     */
    public DefaultRetryPolicy() {
        // Timeout 2500 ms, one retry, multiplier 1f. The timeout still grows on retry: 2500
        // becomes 5000.
        this(2500, 1, 1f);
    }

    /**
     * Constructor.
     *
     * @param initialTimeoutMs    the initial timeout in milliseconds for each connection
     * @param maxNumRetries       the maximum number of times that a request can be retried in the
     *                            event of a timeout
     * @param backoffMultiplier   specifies how much each successive timeout is lengthened based on
     *                            the current timeout
     */
    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return this.currentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return this.currentRetryCount;
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptsLeft() {
        // The count starts at 0 and is compared with <=. With maxNumRetries = 1, the first retry()
        // leaves 1 and passes; the second leaves 2 and throws.
        return this.currentRetryCount <= this.maxNumRetries;
    }

    /**
     * Increments the retry count and lengthens the timeout by the backoff multiplier.
     * Rethrows the given error when {@link #hasAttemptsLeft()} returns false.
     *
     * @param error the error of the last attempt
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The count and timeout change before the check, so they advance even on the call that
        // rethrows.
        this.currentRetryCount++;
        // The float product is added and narrowed back to int, truncating. For example, 2500 at
        // 0.5f gives 3750, and 2500 at 1f gives 5000.
        this.currentTimeoutMs += this.currentTimeoutMs * this.backoffMultiplier;
        // 重试次数用完则抛出错误
        if (!hasAttemptsLeft()) {
            throw error;
        }
    }
}
